/*
 * Builds a test panel for vivo payment, where the user types a billing point id and taps the
 * action text to dispatch eventOpenVivoPay. initView creates the views, registers the listener
 * that shows payment results in textCallback, and attaches the click handler. removeView drops the
 * listener entry and clears both layouts. The typed id reaches the click handler only through
 * editPayInfo.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULVivo extends MCULBase {
    private static final String TAG = "MCULVivo";
    private TextView textCallback, textModuleName;
    private LinearLayout vivoPayLayout, linearLayout;
    private String editPayInfo;
    private TextView textAction;
    private Activity mainActivity;
    private final String textPay = "VIVO支付:";

    @Override
    public View getGroupLayout() {
        return vivoPayLayout;
    }

    @Override
    public void initView() {
        // The activity is set only on the first call and reused after that.
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        addBackListener();

        vivoPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);

        EditText editTextVivoPay = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点");
        editTextVivoPay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The value is cleared before each edit and then set to the full new text.
                editPayInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPayInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The action text sits at the end of the same row as the label and edit box, as added
        // below.
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击支付");

        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(editTextVivoPay);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);

        vivoPayLayout.addView(textCallback);
        vivoPayLayout.addView(linearLayout);
        onClick();
    }

    private void addBackListener() {
        // This stops the event from reaching further listeners and applies the result text on the
        // UI thread, where views must be changed.
        ULEventDispatcher.getInstance().addEventListener("eventOpenVivoPayCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void updateUi() {

    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        if (null != linearLayout) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (null != vivoPayLayout) {
            vivoPayLayout.removeAllViews();
            vivoPayLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // This removes every listener stored under this event name, not only the one this panel
        // added.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenVivoPayCallBack");
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The result line is reset to its default text before each attempt, so output from
                // an earlier payment does not linger.
                textCallback.setText("这里显示广告或者支付的回调信息");
                if (null == editPayInfo || editPayInfo.equals("")) {
                    Toast.makeText(mainActivity, "请先输入计费点id", Toast.LENGTH_SHORT).show();
                } else {
                    // The pay info object is read from config and is null when absent. checkId
                    // decides whether the typed id exists in it, and only then is the payload from
                    // getTestPayData dispatched.
                    JsonObject configJson = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "o_sdk_common_base_pay_info", null);
                    if (checkId(editPayInfo, configJson)) {
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenVivoPay", getTestPayData(editPayInfo));
                    } else {
                        Toast.makeText(mainActivity, "该计费点不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
