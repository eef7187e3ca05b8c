/*
 * Static builders for the plain views of module-check pages: a padded vertical page layout, a text
 * line, rows of a label and an input, and spacers. The row views use weights, so they fit the
 * horizontal layout from getSameLayout. setInterceptListener stops touches from falling through to
 * the game. Sizes given in dp are converted to pixels with the activity's display density.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The plain views the module-check pages are built from. */
public class MCULModuleLayoutCreater {
    /**
     * One dark text color shared by every text and edit view made here.
     */
    private static final int TEXT_COLOR = Color.rgb(0x22, 0x22, 0x22);

    private static int dp(Activity activity, int value) {
        // Rounds to the nearest pixel. Example: density 2.75 and 4 dp gives 4 × 2.75 + 0.5 = 11.5,
        // which is cast to 11 px.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 4 dp of padding on all four sides.
        int pad = dp(activity, 4);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    public static TextView getModuleCommonText(Activity activity) {
        TextView text = new TextView(activity);
        // Full width and wrapping height, so longer callback text grows the page downward.
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setText("这里显示广告或者支付的回调信息");
        text.setTextColor(TEXT_COLOR);
        text.setTextSize(12);
        return text;
    }

    /** The view consumes every touch, so taps on it do not reach the game below. */
    public static void setInterceptListener(View view) {
        // Returning true consumes every event, including down, so the view's children can still
        // receive touches but the view itself never passes them on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Children are centred vertically, so a label and an edit of different heights line up.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public static TextView getSameText(Activity activity, String content) {
        TextView text = new TextView(activity);
        // Width 0 with weight 1: next to one edit of weight 2, the label takes one third of the
        // row's free width and the edit two thirds.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        text.setText(content);
        text.setTextColor(TEXT_COLOR);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public static EditText getSameEdit(Activity activity, String hint) {
        EditText edit = new EditText(activity);
        edit.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        edit.setHint(hint);
        // Single line, so Enter does not add new lines.
        edit.setSingleLine(true);
        edit.setTextColor(TEXT_COLOR);
        edit.setTextSize(12);
        return edit;
    }

    public static View getBlankView(Activity activity) {
        View view = new View(activity);
        // A fixed 6 dp wide gap that stretches to the row's height, used between row items.
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(activity, 6), ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
