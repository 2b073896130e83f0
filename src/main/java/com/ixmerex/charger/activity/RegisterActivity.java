/*
 * Starts registration by showing InputTelFragment in activity_common. The launching intent's
 * "type" extra is forwarded to the fragment as an argument under the same key. The left title
 * image starts hidden and the left button calls removeFragment(). Later calls to the set_Title_*
 * hooks can change only the center text and the visibility of the bar's parts.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.InputTelFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

/**注册
 *
 */
public class RegisterActivity extends BaseActivity {

  private TitleBarUI title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_common);

    title = (TitleBarUI) findViewById(R.id.base_title_bar);
    // Hidden before the fragment is added; a later set_Title_Content_Visible call can show it
    // again.
    title.setLeftImageisVisibility(false);
    title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
      @Override
      public void onClick_Left() {
        RegisterActivity.this.removeFragment();
      }
    });

    // getStringExtra returns null when the intent carries no "type", and that null is passed on
    // unchanged. InputTelFragment therefore receives a null argument in that case.
    String type = getIntent().getStringExtra("type");
    InputTelFragment fragment = new InputTelFragment();
    Bundle arguments = new Bundle();
    arguments.putString("type", type);
    fragment.setArguments(arguments);
    addFragment(fragment);
  }

  @Override
  public void handleMsg(Message msg) {
  }

  @Override
  public void set_Title_Text_Center(String str) {
    title.setZhongjianText(str);
  }

  @Override
  public void set_Title_Text_Right(String str) {

  }

  @Override
  public void set_Title_Content_Visible(boolean flag_left_imagview,
                                        boolean flag_left_textview, boolean flag_Right_ImagView,
                                        boolean flag_Right_Textview) {
    title.setLeftImageisVisibility(flag_left_imagview);
    title.setLeftTextViewVisibility(flag_left_textview);
    // The center text stays visible regardless of the arguments.
    title.setZhongjianTextViewVisibility(true);
    title.setRightImageisVisibility(flag_Right_ImagView);
    title.setRightTextViewVisibility(flag_Right_Textview);

  }

  @Override
  public void set_Title_Listener(TitleBarListener listener) {

  }

  @Override
  public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

  }

}
