/*
 * Builds a test panel for vivo ads, where a spinner picks an ad type, an edit box holds a
 * parameter string, and tapping the action text dispatches a show-ad event. initView must run
 * first because it creates every view. It also registers the listener that writes results into
 * textCallback and attaches the click handler through onClick. removeView undoes both by dropping
 * the listener entry and clearing the layouts. The spinner, text watcher and click handler share
 * state through selectType and paramEditInfo.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

public class MCULAdvVivo extends MCULBase {
    private static final String TAG = "MCULAdvVivo";
    private TextView textCallback, textModuleName;
    /**
     * ulVivoAdvLayout is the outer container that getGroupLayout returns, linearLayout holds the
     * label, spinner and edit row, and linearLayout2 holds the action row.
     */
    private LinearLayout ulVivoAdvLayout, linearLayout,linearLayout2;
    private Activity mainActivity;
    private final String textAdv = "vivo广告:";
    private String selectType,paramEditInfo;
    private TextView textAction;
    private HashMap<String,String> advTypeMap;//"默认", "插屏", "视频", "横幅", "原生插屏", "原生横幅", "原生嵌入",
    /**
     * advTypeArray fixes the spinner order, and advTypeMap maps each label to the token that
     * openAdv splices into the event name, so both must hold the same labels.
     */
    private String[] advTypeArray;

    @Override
    public View getGroupLayout() {
        return ulVivoAdvLayout;
    }

    @Override
    public void initView() {
        // The shared activity is taken only when none is set yet, so a reused instance keeps its
        // first activity.
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }
        // The listener is registered and the type tables are filled before any view is built,
        // because the spinner adapter below reads advTypeArray.
        addBackListener();
        initData();

        ulVivoAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);

        Spinner spinner = new Spinner(mainActivity);
        // Zero width with weight 2 lets the spinner take its share of the row's free space rather
        // than its content width.
        LinearLayout.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f);
        spinner.setGravity(Gravity.CENTER);
        spinner.setLayoutParams(paramsSpinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity , android.R.layout.simple_spinner_item, advTypeArray);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item view is restyled on every selection and its label is then
                // recorded. The position indexes advTypeArray because the adapter was built from
                // that same array.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(paramsSpinner);
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i(TAG, "onNothingSelected");
            }
        });

        EditText editTextAdv = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入参数");
        editTextAdv.setInputType(InputType.TYPE_CLASS_TEXT);
        editTextAdv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The value is cleared before each edit and then replaced with the full new text,
                // so it tracks the box contents.
                paramEditInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                paramEditInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinner);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(editTextAdv);

        ulVivoAdvLayout.addView(textCallback);
        ulVivoAdvLayout.addView(linearLayout);

        linearLayout2 = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");
        View blankView = MCULModuleLayoutCreater.getBlankView(mainActivity);
        // A blank view with weight 5 fills most of the row and pushes the action text to the far
        // end.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5f);
        blankView.setLayoutParams(param);
        linearLayout2.addView(blankView);
        linearLayout2.addView(textAction);

        ulVivoAdvLayout.addView(linearLayout2);
        // The click handler is attached only now, after textAction exists.
        onClick();

    }

    private void addBackListener() {
        ULEventDispatcher.getInstance().addEventListener("eventShowVivoAdvCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // This stops the event from reaching further listeners, then moves the text update
                // onto the UI thread, as views must be changed there.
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
        advTypeArray = new String[]{"默认", "插屏", "视频", "横幅", "原生插屏", "原生横幅", "原生嵌入"};
        advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("插屏", "Inter");
        advTypeMap.put("视频", "Video");
        advTypeMap.put("横幅", "Banner");
        advTypeMap.put("原生插屏", "NativeInter");
        advTypeMap.put("原生横幅", "NativeBanner");
        advTypeMap.put("原生嵌入", "NativeEmbed");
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
        if (null != ulVivoAdvLayout) {
            ulVivoAdvLayout.removeAllViews();
            ulVivoAdvLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // This drops the whole entry for this event name from the dispatcher map, not only this
        // panel's callback.
        ULEventDispatcher.getInstance().eventsMap.remove("eventShowVivoAdvCallBack");
    }

    @Override
    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The placeholder label blocks dispatch. For example, picking the video label with
                // parameter text abc looks up Video, and openAdv then dispatches
                // eventShowVivoVideoAdv.
                if ("默认".equals(selectType)) {
                    ULTool.showToast(mainActivity, "测试模块", "请先选择要展示的广告");
                } else {
                    // An empty or never-typed parameter is rejected before any event goes out.
                    if (null == paramEditInfo || "".equals(paramEditInfo)) {
                        ULTool.showToast(mainActivity, "测试模块", "请先输入广告参数");
                    } else {
                        String type=advTypeMap.get(selectType);
                        openAdv(type);
                    }
                }
            }
        });
    }

    private void openAdv(String advType) {
        // The payload marks the request as coming from this test panel and carries the raw
        // parameter text.
        JsonObject jsonObject=new JsonObject();
        jsonObject.set("isModuleCheck",true);
        jsonObject.set("param",paramEditInfo);
        // dispatch fails when no module listens for this ad type
        if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivo"+advType+"Adv", jsonObject)) {
            Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告模块!", Toast.LENGTH_SHORT).show();
        }
    }
}
