package com.evtanix.sat.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.util.AppUtils;

public class DialogActivity extends BaseActivity implements View.OnClickListener {
  private Button actionButton;
  private TextView contentView;
  private String content;
  private String buttonText;
  private String option;

  /**
   * These extra keys must match the ones read in onCreate.
   */
  public static final Intent createIntent(Context context, String content, String buttonText, String option) {
    Intent intent = new Intent(context, DialogActivity.class);
    intent.putExtra("extra_content_str", content);
    intent.putExtra("extra_pos_str", buttonText);
    intent.putExtra("extra_opt", option);
    return intent;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_ok:
        if (!(TextUtils.isEmpty(option) || !option.startsWith("tel://"))) {
          AppUtils.dialPhone(this, option.replace("tel://", ""));
          break;
        }
      default:
        break;
    }
    // Every click reaches this point, so the screen also closes after dialing.
    finish();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The title bar is removed before setContentView, as that request must come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_push_dialog);
    Intent intent = getIntent();
    content = intent.getStringExtra("extra_content_str");
    buttonText = intent.getStringExtra("extra_pos_str");
    option = intent.getStringExtra("extra_opt");
    findViewById(R.id.btn_cancel).setOnClickListener(this);
    actionButton = (Button) findViewById(R.id.btn_ok);
    actionButton.setOnClickListener(this);
    actionButton.setText(buttonText);
    contentView = (TextView) findViewById(R.id.tv_content);
    contentView.setText(content);
  }
}
