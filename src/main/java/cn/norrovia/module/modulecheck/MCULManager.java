/*
 * Builds one page per configured module name, by reflection, stacks the pages in a vertical layout
 * inside a translucent scroll view, and lays it over the game activity. close() undoes this: each
 * page removes its views, the scroll view is detached, and the static activity and view references
 * are cleared. Pages and the activity are held in static fields, so init and close are expected to
 * be called in pairs.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/** Shows the module-check page (MC + module name) of each configured module over the game activity. */
public class MCULManager {
    private static final String TAG = "MCULManager";
    public static Activity sActivity;
    private static final ArrayList<MCULBase> pages = new ArrayList<>();
    private static ScrollView scrollView;

    public static void init(Activity gameActivity) {
        sActivity = gameActivity;
        LinearLayout container = new LinearLayout(gameActivity);
        container.setOrientation(LinearLayout.VERTICAL);
        for (JsonValue name : NorroViaManager.getModuleNames()) {
            // For example a module name "Vivo" gives the class
            // cn.norrovia.module.modulecheck.MCVivo.
            String className = "cn.norrovia.module.modulecheck.MC" + name.asString();
            try {
                // The page class needs a no-arg constructor and must extend MCULBase; initView
                // runs before getGroupLayout so the layout exists.
                MCULBase page = (MCULBase) Class.forName(className).getDeclaredConstructor().newInstance();
                page.initView();
                container.addView(page.getGroupLayout());
                pages.add(page);
            } catch (ClassNotFoundException e) {
                // A module without a page is normal, so it is only logged at info level and the
                // loop goes on.
                ULLog.i(TAG, "no module check page:" + className);
            } catch (Exception e) {
                // Any other failure, such as a bad cast or an exception thrown in initView, skips
                // only that page.
                ULLog.e(TAG, "module check page failed:" + className + " " + e);
            }
        }
        scrollView = new ScrollView(gameActivity);
        scrollView.setBackgroundColor(0xB0F2F2F2);
        scrollView.addView(container);
        // addContentView lays the scroll view over the existing content, full width and only as
        // tall as the pages need.
        gameActivity.addContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void close() {
        for (MCULBase page : pages) {
            page.removeView();
        }
        pages.clear();
        // The parent check lets close run safely after a failed or missing init.
        if (scrollView != null && scrollView.getParent() != null) {
            ((ViewGroup) scrollView.getParent()).removeView(scrollView);
        }
        scrollView = null;
        sActivity = null;
    }
}
