/*
 * Withdrawal form that collects cardholder, card number, bank and amount and sends them as a
 * withdrawal request. initParams reads the amount limit, initView wires the bank row and an amount
 * watcher, and initData fills in card details saved for the same logged-in open id. The bank is
 * picked on another page whose result arrives in onActivityResult. The submit menu item validates
 * and sends the request, and the response closes the host activity.
 */
package com.melvodor.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.offroader.utils.JsonUtils;
import com.offroader.utils.StringUtils;
import com.melvodor.business.R;
import com.melvodor.business.base.BaseProgressFragment;
import com.melvodor.business.common.AccessTokenKeeper;
import com.melvodor.business.common.AccessWithdrawInfoKeeper;
import com.melvodor.business.common.AppContext;
import com.melvodor.business.common.MyPageHelper;
import com.melvodor.business.http.ApiRequest;
import com.melvodor.business.http.bean.PageBaseBean;
import com.melvodor.business.http.bean.part.Bank;
import com.melvodor.business.http.bean.part.WithDrawInfo;
import com.melvodor.business.http.handler.MyBaseHttpResponseHandler;
import com.melvodor.business.util.CommonUtils;

import java.math.BigDecimal;

/**
 * 提现页面
 */
public class WithDrawFragment extends BaseProgressFragment {
	/**
	 * Request code for the bank-list page; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int ACTIVITY_REQUEST_BANK_SELECT_CODE = 1;

    protected EditText etName;
    protected EditText etBankCode;
    protected EditText etMoney;
    protected LinearLayout llBank;
    String name;
    String code;
    String money;
	String bankName;
	/**
	 * Upper limit in the same units as the amount sent to the server, that is the typed value
	 * times 100.
	 */
	int total_money = 0;
	/**
	 * Zero means no bank is chosen, and submit refuses to send while it stays zero.
	 */
	private int bankId;

    @Override
    protected int obtainContentRes() {
        return R.layout.frag_with_draw;
    }

    @Override
    protected void initParams() {
		total_money = getArguments().getInt("total_money");
    }

	@Override
    public void initView(View view) {
        etName = (EditText) view.findViewById(R.id.et_name);
        etBankCode = (EditText) view.findViewById(R.id.et_bank_code);
        etMoney = (EditText) view.findViewById(R.id.et_money);
        llBank = (LinearLayout) view.findViewById(R.id.ll_bank);
		tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);

        llBank.setOnClickListener(this);
		etMoney.addTextChangedListener(watcher);
	}

	@Override
	public void initData() {
		AccessWithdrawInfoKeeper savedInfo = AccessWithdrawInfoKeeper.readWithDrawInfo(caller);
		AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
		// Fills in the form only when the saved details belong to the currently logged-in open id.
		if (savedInfo.getOpenId().equals(tokenKeeper.getOpenId())) {
			etName.setText(savedInfo.getInfo().getCardholder());
			etBankCode.setText(savedInfo.getInfo().getCardNumber());
			tvBankName.setText(savedInfo.getInfo().getBankName());
			bankName = savedInfo.getInfo().getBankName();
			bankId = savedInfo.getInfo().getBandId();
		}
		etMoney.setHint("最大提现金额"+ CommonUtils.convertMoney(total_money));
	}

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_bank) {
            MyPageHelper.bankList.showMyPage(getActivity(), ACTIVITY_REQUEST_BANK_SELECT_CODE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.id_menu_question_add_right == item.getItemId()) {
            submit();
            return true;
        }
        return false;
    }

    public void submit() {
		AccessTokenKeeper tokenKeeper = AccessTokenKeeper.readAccessToken(getActivity());
		WithDrawInfo info = new WithDrawInfo();

		name = etName.getText().toString();
        code = etBankCode.getText().toString();
        money = etMoney.getText().toString();
		info.setCardholder(name);
		info.setCardNumber(code);
		info.setBandId(bankId);
		info.setBankName(bankName);
		// Details are saved before validation, so what was typed is filled in next time even if
		// this submission is rejected.
		AccessWithdrawInfoKeeper keeper = new AccessWithdrawInfoKeeper(tokenKeeper.getOpenId(), info);
		AccessWithdrawInfoKeeper.keepAccessToken(caller, keeper);
		//验证参数
		if (StringUtils.isBlank(name)) {
			AppContext.showToastShort(R.string.tip_user_name);
		} else if (StringUtils.isBlank(code)) {
			AppContext.showToastShort(R.string.tip_bank_code);
		} else if(StringUtils.isBlank(money) || (int)(Double.parseDouble(money)*100)<=0){
			AppContext.showToastShort(R.string.tip_money);
		} else {
			// Only the first and last characters are checked, so "5." or ".5" clears the field and
			// shows a format error.
			String moneyLast = money.substring(money.length() - 1, money.length());
			String moneyFirst = money.substring(0, 1);
			// 金额不能以小数点开头或结尾
			if (!".".equals(moneyLast) && !".".equals(moneyFirst)) {
				if (bankId == 0) {
					AppContext.showToastShort(R.string.tip_choose_bank);
				} else if (tokenKeeper.isLogin()) {
					RequestParams params = new RequestParams();
					params.put("uid", tokenKeeper.getOpenId());
					params.put("name", name);
					params.put("bank_card", code);
					params.put("bank_id", bankId);
					// The amount is sent as a rounded whole number of hundredths, so "12.34"
					// becomes 1234.
					params.put("money", (int) Math.round(Double.parseDouble(money) * 100));
					ApiRequest.withdraw.request(this, params, MyBaseHttpResponseHandler.HandlerType.waitting);
				} else {
					// Without a login the user is sent to the login page instead of submitting.
					AccountLoginFragment.go(getActivity());
				}
			} else {
				etMoney.setText("");
				this.temp = "";
				AppContext.showToastShort(R.string.tip_format_error);
			}
		}
	}

	protected TextView tvBankName;

	@Override
	public void onRequestResonse(PageBaseBean page) {
		// Finishes only while the fragment is still attached, since the response may arrive after
		// it was removed.
		if (isAdded()) {
			caller.finish();
		}
	}

	/**
	 * temp holds the latest text from onTextChanged, which afterTextChanged then inspects.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 不允许单独输入小数点、超过两位小数或超过最大提现金额，否则删除刚输入的字符
			editStart = etMoney.getSelectionStart();
			editEnd = etMoney.getSelectionEnd();

			if (StringUtils.isNotBlank(temp.toString()) && temp.toString().equals(".")) {
				s.delete(editStart - 1, editEnd);
				temp = "";
			}
			if (StringUtils.isNotBlank(temp.toString())) {
				// The scale counts digits after the point: "3.141" has scale 3, so its last digit
				// is dropped.
				BigDecimal b = new BigDecimal(String.valueOf(temp));
				if (b.scale() > 2) {
					s.delete(editStart - 1, editEnd);
				}
			}
			// With total_money at 5000, typing "50.01" gives 5001, above the limit, so the last
			// digit is removed.
			if (StringUtils.isNotBlank(temp.toString()) && !temp.toString().equals(".") && Double.valueOf(temp.toString()) * 100 > total_money) {
				s.delete(editStart - 1, editEnd);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode && requestCode == ACTIVITY_REQUEST_BANK_SELECT_CODE && null != data) {
			String ret = data.getStringExtra("select_bank");
			if (StringUtils.isNotBlank(ret)) {
				// The bank page returns its choice as JSON text, which is decoded into a Bank to
				// set both the id and the shown name.
				Bank item = JsonUtils.fromJson(ret, Bank.class);
				bankId = item.getBankId();
				bankName = item.getName();
				tvBankName.setText(item.getName());
			}
		}
	}
}
