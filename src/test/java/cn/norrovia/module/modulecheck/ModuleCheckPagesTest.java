/*
 * Exercises the check pages shown on GameActivity for trying pay and ad calls by hand. find walks
 * the view tree depth first and returns the first view of the given kind whose text or hint equals
 * the label, or the first view of that kind when the label is null. tap clicks a labelled button,
 * idles the looper and returns the first child of the button's grandparent, which these pages use
 * as the callback text view. The tests cover pay input checks and results, ad type and parameter
 * checks, and removal of the pages when the game is destroyed.
 */
package cn.norrovia.module.modulecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.SdkTestBase;
import cn.norrovia.events.ULEventDispatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ModuleCheckPagesTest extends SdkTestBase {
    /**
     * The ad test sets this property before the game starts and clears it at the end.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";
    /**
     * The callback text shown before any result.
     */
    private static final String NO_RESULT = "这里显示广告或者支付的回调信息";

    private <T extends View> T find(Class<T> kind, String text) {
        return find(game.get().getWindow().getDecorView(), kind, text);
    }

    private static <T extends View> T find(View view, Class<T> kind, String text) {
        // Matching on the hint as well lets an empty input field be found by its prompt.
        if (kind.isInstance(view) && (text == null || view instanceof TextView
                && (text.equals(((TextView) view).getText().toString()) || text.equals(String.valueOf(((TextView) view).getHint()))))) {
            return kind.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), kind, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the action and returns its page's callback text. */
    private TextView tap(String action) {
        TextView button = find(TextView.class, action);
        button.performClick();
        idle();
        // This relies on the page layout: the callback text is the first child of the button's
        // grandparent.
        return (TextView) ((ViewGroup) button.getParent().getParent()).getChildAt(0);
    }

    @Test
    public void payPageChecksIdThenPaysAndShowsResult() {
        startGame();
        EditText id = find(EditText.class, "请输入计费点");
        tap("点击支付");
        // An empty id only shows a toast and sends no pay.
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        id.setText("gold60");
        TextView callback = tap("点击支付");
        assertTrue(callback.getText().toString().startsWith("支付取消 payId=gold60"));
        // The known id gold60 ends in a cancelled pay, which appears both on the page and in the
        // game's openPayResult.
        assertEquals("payCancel", last("/c/openPayResult").getString("payState", ""));
        id.setText("gold999");
        tap("点击支付");
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());
        // The callback text is back to the placeholder even though the earlier tap set cancel
        // text. So each tap resets it first, and an unknown id stops after the toast.
        assertEquals(NO_RESULT, callback.getText().toString());
    }

    @Test
    public void adPageChecksChoiceThenShowsAdAndItsReport() {
        System.setProperty(REAL_SPINNER, "true");
        startGame();
        EditText param = find(EditText.class, "请输入参数");
        // The page's only spinner, found with a null label.
        Spinner type = find(Spinner.class, null);
        List<Object> shown = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventShowVivoBannerAdv", 0, e -> shown.add(e.data));
        tap("点击展示");
        assertEquals("测试模块：请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        // Position 3 leads to the banner event, as the listener on eventShowVivoBannerAdv shows.
        type.setSelection(3);
        idle();
        tap("点击展示");
        assertEquals("测试模块：请先输入广告参数", ShadowToast.getTextOfLatestToast());
        param.setText("banner01");
        tap("点击展示");
        // The page sends the typed parameter with isModuleCheck set to true.
        assertEquals("{\"isModuleCheck\":true,\"param\":\"banner01\"}", shown.get(0).toString());
        assertEquals("show", last("/c/showAdvResult").getString("result", ""));
        type.setSelection(4);
        idle();
        param.setText("nativeinter01");
        TextView callback = tap("点击展示");
        // Position 4 with a native parameter writes a JSON report that starts with a title into
        // the callback text.
        assertTrue(callback.getText().toString().startsWith("{\"title\":"));
        System.clearProperty(REAL_SPINNER);
    }

    @Test
    public void destroyingGameRemovesPages() {
        startGame();
        // Child 1 of the content view holds the check pages.
        View pages = ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(1);
        assertNotNull(find(pages, TextView.class, "点击展示"));
        game.destroy();
        game = null;
        // After destroy the pages are detached and hold no buttons.
        assertNull(pages.getParent());
        assertNull(find(pages, TextView.class, "点击展示"));
    }
}
