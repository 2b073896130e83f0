package com.ixmerex.charger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.FragmentFactory;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.net.HttpHelper;
import com.ixmerex.charger.util.net.ICallBack;
import com.ixmerex.charger.util.view.Ixmerex_ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.subjects.PublishSubject;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ICallBack {
    private Context context = null;
    /**
     * Values for the method argument of requestData. Any other value sends no request.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    private FragmentManager fragmentManager;
    private FragmentFactory mFactory;
    /**
     * Fragments added through addFragment, in order. removeFragment reads the last two entries to
     * go back, so this list, not the FragmentManager back stack, decides what back shows.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    public Ixmerex_ProgressDialog progressDialog;    //等待框
    /**
     * Creates one spinner dialog per activity on first use. Later calls return the same instance.
     */
    public Ixmerex_ProgressDialog getProgressDialog(){
        if(progressDialog==null){
            progressDialog = new Ixmerex_ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        return progressDialog;
    }


    /**
     * A PublishSubject delivers only events emitted after subscribing, so subscribers added after
     * onCreate never see CREATE.
     */
    public final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash screen keeps its own window styling. Every other screen gets the coloured
        // status bar.
        if(!this.getClass().equals(SplashActivity.class)){
            setStatesBar();
        }
        lifecycleSubject.onNext(ActivityLifeCycleEvent.CREATE);
        context = this;
        // Registered with the application here and removed in onDestroy, so the two calls must
        // stay paired.
        IxmerexApplication.addActivity(this);
        fragmentManager = getSupportFragmentManager();
        progressDialog = getProgressDialog();
        mFactory = new FragmentFactory(fragmentManager);
    }

    public void setStatesBar(){
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21. Older
        // devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // While FLAG_TRANSLUCENT_STATUS is set, the colour set below is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置statusbar不透明
            window.setStatusBarColor(getResources().getColor(R.color.color_titlebar));
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
            );
            // This runs from super.onCreate, before subclasses call setContentView, so content may
            // have no child yet. The null check then skips the inset change.
            ViewGroup vDecor = (ViewGroup) findViewById(android.R.id.content);
            View vContent = vDecor.getChildAt(0);
            if (vContent != null) {
                ViewCompat.setFitsSystemWindows(vContent, false);
                ViewCompat.requestApplyInsets(vContent);
            }
        }
    }

    protected void handleMsg(Message msg){
    };
    /**
     * 请求网络数据
     *
     * @param what      发出请求的标志
     * @param method    GET/POST
     * @param urlStr    URL
     * @param urlParams 请求参数
     */
    public void requestData(int what, int method, String urlStr, Map<String, ?> urlParams){
        // The result comes back through onSuccess or onFailure with the same what, which handleMsg
        // uses to tell requests apart.
        if(method==GET){
            HttpHelper.getInstance().get(what, urlStr, urlParams, this);
        }else if(method==POST){
            HttpHelper.getInstance().post(what, urlStr, urlParams, this);
        }
    }


    /**
     * 网络请求成功，响应数据
     *
     * @param what
     * @param json    请求响应数据
     */
    public void onSuccess(int what, String json) {
        // Results are posted to the main-thread handler so that handleMsg can touch views whatever
        // thread calls back. The flag key is "0" here.
        Message msg = handler.obtainMessage();
        msg.what = what;
        Bundle b = new Bundle();
        b.putString("json", json);
        b.putString("flag", "0");
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 网络请求出错，响应数据
     *
     * @param what
     * @param errStr 错误信息
     */
    public void onFailure(int what, String errStr) {

        Message msg = new Message();
        msg.what = what;
        Bundle b = new Bundle();
        b.putString("json", errStr);
        // The error text travels under the same json key, marked by flag "-1".
        b.putString("flag", "-1");
        msg.setData(b);
        handler.sendMessage(msg);
    }
    /**
     * Without a Looper argument the handler binds to the thread that builds the activity, which is
     * the main thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            /*
			 * 只有主线程(UI)可以更新UI控件
			 */
            handleMsg(msg);
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, a tap outside the focused EditText closes the keyboard, and the
        // event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Edges count as outside: with left 0 and width 100, both x 0 and x 100 return true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    protected void toActivity(Class<? extends BaseActivity> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    //普通的startActivityForResult 方法，需要管理缓存的界面需要重写toActivityForResult
    protected void toActivityForResult(Class cls, final int requestCode) {
        toActivityForResult(cls, requestCode, null);
    }

    protected void toActivityForResult(Class cls, final int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP closes any activities above an existing instance of cls in this task instead
        // of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    public void setStatesBar(int colorRes){

    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTORY);
        IxmerexApplication.removeActivity(this);
    }
    /**
     * 通过索引获取Fragment
     *
     * @param index 索引
     * @return Fragment
     */
    public Fragment getFragment(int index) {
        return mFactory.getFragment(index);
    }

    /**
     * 往Actvity 中添加 Fragment
     *
     * @param fragment 要添加的Fragment
     */
    public void addFragment(Fragment fragment) {
        // Each add replaces the visible fragment in main_content and records a back-stack entry.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Adding a fragment that is already listed still runs the transaction but does not list it
        // twice.
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    /**
     * 往Actvity 中添加 Fragment
     *
     * @param fragment 要添加的Fragment
     * @param tag      Fragment 的标志
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    /**
     * 把 Fragmnet 从当前Activity中删除
     */
    public void removeFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int fragmentCount = fragmentList.size();

        // With two or more fragments, the one before the last is shown again. For example, list
        // [A, B, C] shows B and leaves [A, B]. With one or none, the activity finishes.
        if (fragmentCount >= 2) {
            Fragment willRemove = fragmentList.get(fragmentCount - 1);
            transaction.replace(R.id.main_content, fragmentList.get(fragmentCount - 2));

            fragmentList.remove(willRemove);
            transaction.commit();
        } else {
            finish();
        }
    }

    public void showServerErrorCrouton(){
        CommonUtil.showCrouton(this,false,"请求服务器异常");
    }
    /**
     * Back always goes through removeFragment, so back on the last fragment closes the activity.
     */
    @Override
    public void onBackPressed() {
        removeFragment();
    }


    /**
     * Title bar hooks that each subclass implements against its own TitleBarUI.
     */
    public abstract void set_Title_Text_Center(String centerText);

    public abstract void set_Title_Text_Right(String rightText);

    public abstract void set_Title_Content_Visible(boolean left_img,
                                                   boolean left_text,
                                                   boolean right_img,
                                                   boolean right_text);

    public abstract void set_Title_Listener(TitleBarListener titleListener);

    public abstract void set_Title_Right_Listener(TitleBar_Right_Listener listener);


}
