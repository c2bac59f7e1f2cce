/*
 * Lets the user type a plate number on an in-app keyboard, pick a plate type from two radio
 * groups, and submit both to the add-vehicle endpoint. The two groups behave as one exclusive
 * choice: checking a button in one clears the other, and the shared autoType field keeps the type
 * code that is sent. On success, the new vehicle's id is passed to the car-details screen and this
 * activity finishes.
 */
package com.evrera.uaandroid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_AddCar;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.KeyboardUtil2;
import com.evrera.uaandroid.utils.ToastUtil;

/**
 * 添加车辆
 */
public class AddCarActivity extends BaseActivity {

  private static final String TAG = AddCarActivity.class.getSimpleName();
  private RadioGroup rg_add_car_numplate1, rg_add_car_numplate2;
  private Button btn_add_car_next;
  private EditText et_add_car_number;

  /**
   * Built in initView and bound to the plate field; the touch listener set in setEvent calls it,
   * so initView must run first.
   */
  private KeyboardUtil2 keyboardUtil2;

  /**
   * Starts at the same code the blue button selects, so a request made without touching either
   * group still carries a type.
   */
  private String autoType = "02";

  @Override
  protected void init() {

  }

  @Override
  protected void initView() {
    addContentView(R.layout.activity_add_car);
    rg_add_car_numplate1 = (RadioGroup) findViewById(R.id.rg_add_car_numplate1);
    rg_add_car_numplate2 = (RadioGroup) findViewById(R.id.rg_add_car_numplate2);
    btn_add_car_next = (Button) findViewById(R.id.btn_add_car_next);
    et_add_car_number = (EditText) findViewById(R.id.et_add_car_number);
    keyboardUtil2 = new KeyboardUtil2(this, this, et_add_car_number);
  }

  @Override
  protected void loadData() {

  }

  private void addCar() {
    String num = et_add_car_number.getText().toString().trim();
    // The trimmed plate must have at least 7 characters; a 6-character entry shows the toast and
    // sends nothing.
    if (StringUtils.isEmpty(num) || num.length() < 7) {
      ToastUtil.showShort("请输入正确车牌号");
      return;
    }
    DialogUtil.showLoadingDialog(this, "请稍后..");
    Req_AddCar req_addCar = new Req_AddCar(num, autoType);
    HttpUtil.post("vehicle/add_vehicle_touser", req_addCar, new BaseAjaxCallBack() {

      @Override
      public void onSuccess(Res_BaseBean t) {
        Bundle bundle = new Bundle();
        // The response data is parsed as Res_CarMessage and its id is handed on together with
        // activityType 1.
        bundle.putString("id", t.getData(Res_CarMessage.class).getId());
        bundle.putInt("activityType", 1);
        startActivity(CarMessageActivity.class, bundle);
        // Finishing removes the form from the back stack, so leaving the details screen does not
        // return to it.
        AddCarActivity.this.finish();
      }

      @Override
      public void onFailure(int status, String msg) {
        ToastUtil.showShort(msg);
      }
    });
  }

  @Override
  protected void setEvent() {
    /** 下一步 */
    btn_add_car_next.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        addCar();
      }
    });

    rg_add_car_numplate1.setOnCheckedChangeListener(listener1);
    rg_add_car_numplate2.setOnCheckedChangeListener(listener2);

    // TYPE_NULL keeps the system soft keyboard from opening; characters come from keyboardUtil2
    // instead.
    et_add_car_number.setInputType(InputType.TYPE_NULL);
    et_add_car_number.setOnTouchListener(etOnTouchListener);
    et_add_car_number.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Colours the first character apart from the rest. Typing "A" puts a span on 0–1; after
        // "A12", a span covering 1–3 colours the later characters, and the first span stays on
        // index 0.
        if (s.length() == 1) {
          ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1ca2e8"));
          s.setSpan(fcs, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (s.length() > 1) {
          ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#000000"));
          s.setSpan(fcs, 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    });
  }

  private View.OnTouchListener etOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Touches on the plate field show the custom keyboard and return false, so the EditText
      // still handles the touch itself; any other view would have the touch consumed.
      boolean flag = true;
      if (v == et_add_car_number) {
        keyboardUtil2.showKeyboard(et_add_car_number);
        flag = false;
      }
      return flag;
    }
  };

  private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      // clearCheck on this group, called from the other listener, reports -1; returning here keeps
      // that from changing autoType.
      if (checkedId == -1) return;
      // The other group's listener is detached while it is cleared and then reattached, so
      // clearing it cannot fire a callback that would clear this group in turn. For example,
      // tapping yellow clears group 2 quietly and sets autoType to "01".
      rg_add_car_numplate2.setOnCheckedChangeListener(null);
      rg_add_car_numplate2.clearCheck();
      rg_add_car_numplate2.setOnCheckedChangeListener(listener2);
      switch (checkedId) {
      case R.id.rb_add_car_blue:
        autoType = "02";
        break;
      case R.id.rb_add_car_yellow:
        autoType = "01";
        break;
      // An id without a case leaves autoType at its previous value.
      default:
        break;
      }
    }
  };

  private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      if (checkedId == -1) return;
      // This mirrors listener1: group 1 is cleared with its listener detached, so the two groups
      // never both stay checked.
      rg_add_car_numplate1.setOnCheckedChangeListener(null);
      rg_add_car_numplate1.clearCheck();
      rg_add_car_numplate1.setOnCheckedChangeListener(listener1);
      switch (checkedId) {
      case R.id.rb_add_car_white:
        autoType = "23";
        break;
      case R.id.rb_add_car_black:
        autoType = "06";
        break;
      default:
        break;
      }
    }
  };
}
