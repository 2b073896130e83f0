/*
 * Base for fragments such as AboutUsFragment. It caches the parent BaseActivity, a context and
 * that activity's progress dialog, logs each lifecycle step, and offers requestData for HTTP
 * calls. requestData passes this fragment to HttpHelper as the ICallBack. onSuccess or onFailure
 * wraps the response in a Message: the request code becomes what, and the body goes under "json"
 * with a "flag" of "0" or "-1". The handler then delivers that Message to handleMsg for subclasses
 * to override. toActivity starts another BaseActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ixmerex.charger.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerex.charger.activity.BaseActivity;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.net.HttpHelper;
import com.ixmerex.charger.util.net.ICallBack;
import com.ixmerex.charger.util.view.Ixmerex_ProgressDialog;

import java.util.Map;

/**
 * 描述：碎片页面基类
 */

public abstract class BaseFragment extends Fragment implements ICallBack {

    /**
     * Cast from getActivity(), so the host must be a BaseActivity or the cast throws; re-read on
     * every resume.
     */
    protected BaseActivity mParentAty;
    protected Context mContext;
    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment, and handleMsg runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            handleMsg(message);
        }
    };
    /**
     * Taken from the parent activity rather than created here, so show and dismiss act on the
     * activity's dialog.
     */
    protected Ixmerex_ProgressDialog progressDialog;
    /**
     * Values for the method argument of requestData; any other value sends no request.
     */
    public static final int GET = 0, POST = 1;

    @Override
    public void onAttach(Context context) {

        YLog.writeLog(getClass().getName() + ".onAttach():");

        //获取一次父Activity
        mParentAty = (BaseActivity) getActivity();
        mContext = getActivity();
        // Needs mParentAty to be assigned just above; a host that is not a BaseActivity fails
        // before this line.
        progressDialog = mParentAty.getProgressDialog();

        super.onAttach(mContext);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        YLog.writeLog(getClass().getName() + ".onCreate()");


    }

    /**
     * 创建Fragment时调用，返回Fragment的视图
     *
     * @param inflater           用来实例化XML提供的视图层
     * @param container          对应的父视图
     * @param savedInstanceState 如果Fragment正在被重新创建，那么提供的Bundle对象就是之前序列化这个Fragment实例的数据源
     * @return 返回一个View视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        YLog.writeLog(getClass().getName() + ".onCreateView()");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 当Activity的onCreate()方法返回时调用
     *
     * @param savedInstanceState 如果Fragment正在被重新创建，那么提供的Bundle对象就是之前序列化这个Fragment实例的数据源
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        YLog.writeLog(getClass().getName() + ".onActivityCreated()");


    }

    /**
     * 当Fragment可见时调用，即Fragment对用户可见时调用
     */
    @Override
    public void onStart() {

        super.onStart();

        YLog.writeLog(getClass().getName() + ".onStart()");


    }

    /**
     * 当Fragment可见时调用，同时Fragment是可获取焦点的时，可调用此方法
     */
    @Override
    public void onResume() {

        super.onResume();

        // Re-read on each resume so the cached activity and context follow the current host.
        mParentAty = (BaseActivity) getActivity();
        mContext = getActivity();

        YLog.writeLog(getClass().getName() + ".onResume()");
    }

    /**
     * 当Fragment不再接受用户操作时调用
     */
    @Override
    public void onPause() {

        super.onPause();

        YLog.writeLog(getClass().getName() + ".onPause()");


    }

    /**
     * 当onStop被调用后，Fragment不再对用户可见时调用
     */
    @Override
    public void onStop() {

        super.onStop();

        YLog.writeLog(getClass().getName() + ".onStop()");


    }

    /**
     * 当Fragment消亡时调用
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        YLog.writeLog(getClass().getName() + ".onDestroyView()");


    }

    /**
     * 当Fragment销毁是时调用
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        YLog.writeLog(getClass().getName() + ".onDestroy()");


    }

    /**
     * 当Fragment和Activity收离时调用
     */
    @Override
    public void onDetach() {

        super.onDetach();

        YLog.writeLog(getClass().getName() + ".onDetach()");

    }

    /**
     * Empty by default; subclasses override it to read msg.what and the "json" and "flag" entries
     * that onSuccess and onFailure put there.
     */
    protected void handleMsg(Message msg) {}

    /**
     * what goes to HttpHelper with this fragment as callback, and the requestCode later passed to
     * onSuccess or onFailure becomes the Message's what, so one fragment can tell several requests
     * apart.
     */
    public void requestData(int what, int method, String url, Map<String, ?> params) {
        if (method == GET) {
            HttpHelper.getInstance().get(what, url, params, this);//此时返回结果交给onSuccess或者onFailure接口
        } else if (method == POST) {
            HttpHelper.getInstance().post(what, url, params, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // The response is moved into a Message so that handleMsg runs on the handler's thread
        // instead of the calling thread; a "flag" of "0" marks success.
        Message msg = handler.obtainMessage();
        msg.what = requestCode;
        Bundle bundle = new Bundle();
        bundle.putString("json", response);
        bundle.putString("flag", "0");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int requestCode, String response) {
        // Same layout as onSuccess but with a "flag" of "-1", which is how handleMsg tells a
        // failure apart.
        Message msg = new Message();
        msg.what = requestCode;
        Bundle bundle = new Bundle();
        bundle.putString("json", response);
        bundle.putString("flag", "-1");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void showNetError() {
        CommonUtil.showCrouton(mParentAty, false, "请求服务器异常");
    }

    protected void toActivity(Class<? extends BaseActivity> cls) {
        toActivity(cls, null);
    }

    protected void toActivity(Class<? extends BaseActivity> cls,
                              Bundle bundle) {

        Intent intent = new Intent(getActivity(), cls);
        // If an instance of cls is already in the task, every activity above it is finished before
        // it is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null bundle, as passed by the one-argument overload, starts the activity with no
        // extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


}
