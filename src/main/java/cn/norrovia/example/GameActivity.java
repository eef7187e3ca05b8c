/*
 * Sample host activity. It puts a scrolling text view on screen, listens for "eventJsonRpcCall"
 * and appends each message's data to that view, then starts the SDK and sends its version. Resume,
 * new intent and destroy are passed on to NorroViaManager, and back presses become an exit request
 * to the SDK.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

/**
 * Example game (the host's part): joins the SDK's life cycle, shows every message the SDK sends
 * the game, sets its version when it starts and asks to exit on back.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    private TextView messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = new TextView(this);
        messages.setTextColor(Color.BLACK);
        messages.setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(messages);
        setContentView(scrollView);
        // Registered before NorroViaManager.onCreate, so messages sent during the SDK's start are
        // shown too.
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCall", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                ULLog.i(TAG, "game receives:" + event.data);
                // The event can be dispatched from any thread, so the text view is only touched on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages.append(event.data + "\n");
                    }
                });
            }
        });
        NorroViaManager.onCreate(this);
        // The JSON command's "cmd" path selects the action; here the version sent is "1.0.0".
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/setVersion\",\"version\":\"1.0.0\"}");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorroViaManager.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish itself; the exit is
        // left to the SDK's exitGame command.
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/exitGame\"}");
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first, before the activity's own destruction runs.
        NorroViaManager.onDestroy();
        super.onDestroy();
    }
}
