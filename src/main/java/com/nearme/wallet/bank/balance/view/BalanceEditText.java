/*
 * Amount input widget: it inflates a layout with a unit label, a tip line, the EditText, a clear
 * icon and an underline, and it limits typing to 12 characters with at most two decimal places.
 * The host calls updateTip to store the mode and the limit, calls addInputWatcher to start
 * validation, and calls setInputAmountIsCorrect to receive the results. The watcher reads mode and
 * maxAmount on every text change, so values from updateTip apply from the next edit. In mode 2 the
 * typed amount, multiplied by 100, is checked against maxAmount, and a toast is shown when it is
 * higher.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.utils.ToastUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.CurrencyUtils;

public class BalanceEditText extends LinearLayout{
    Context context;
    Resources resources;

    private TextView unitView;
    public EditText inputView;
    TextView chargeTipsView;
    ImageView deleteView;
    View lineBgView;


    public AmountListener inputListener;
    /**
     * Limit on the same scale as the typed value times 100. It is set by updateTip and parsed with
     * Long.valueOf only in mode 2.
     */
    String maxAmount = "";
    /**
     * Takes the value 1 or 2 from updateTip. Only 2 turns on the limit check in the watcher.
     */
    int mode = 1;

    /**
     * Inflates nothing and leaves every field null. Only the attribute constructor builds the
     * child views.
     */
    public BalanceEditText(Context context) {
        super(context);
    }

    public BalanceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this.context).inflate(R.layout.widget_balance_input, this, true);

        unitView = findViewById(R.id.tv_unit);
        chargeTipsView = findViewById(R.id.tv_charge_tips);
        inputView = findViewById(R.id.et_input);
        deleteView = findViewById(R.id.iv_dele);
        TypefaceUtil.setFont(inputView, "OPPOSANS_En_OS_Medium_1.0.ttf");
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        // Runs before each edit is applied. A lone "." typed into empty text becomes "0.". Once
        // the part from the first dot onward is three characters long (e.g. "12.34" gives ".34"),
        // every further insertion is replaced with nothing. Returning null keeps the input as
        // typed. The LengthFilter then caps the whole text at 12 characters.
        inputView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int length = dest.toString().substring(index).length();
                    if (length == 3) {
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(12)});

        lineBgView = findViewById(R.id.line_bg);

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });

        // The underline turns blue while the field has focus and takes the status-bar colour when
        // focus leaves.
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lineBgView.setBackgroundColor(resources.getColor(R.color.color_blue));
                }else{
                    lineBgView.setBackgroundColor(resources.getColor(R.color.nx_status_bar_color));
                }
            }
        });
    }

    public EditText getInnerView(){
        return inputView;
    }

    /**
     * Without this call no validation or clear-icon toggling happens. Each call adds another
     * watcher, so calling it twice repeats every callback.
     */
    public final void addInputWatcher() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty. It hides the clear icon and
                // reports false.
                if (s.toString().trim().length() > 0){
                    if (inputListener != null){
                        // Non-empty text is first reported as correct. In mode 2 the check below
                        // may follow with a second call reporting false, so the listener's latest
                        // call is the result.
                        inputListener.InputAmountIsCorrect(true);
                    }
                    deleteView.setVisibility(View.VISIBLE);
                    String value = inputView.getText().toString().trim();
                    try{

                        // Example: "12.34" times 100 is truncated to 1234. With maxAmount "1000"
                        // in mode 2, this reports false and shows the toast.
                        int amount = (int) ((Double.valueOf(value) * 100));
                        if(mode == 2){
                            if(amount > Long.valueOf(maxAmount)){
                                if (inputListener != null){
                                    inputListener.InputAmountIsCorrect(false);
                                }
                                ToastUtil.getInstance(context).showToast(resources.getString(R.string.balance_withdraw_more),Toast.LENGTH_SHORT);

                            }else{
                                if (inputListener != null){
                                    inputListener.InputAmountIsCorrect(true);
                                }
                            }
                        }
                    } catch (Exception e){//容错
                        if (value.startsWith(".")){
                            inputView.setText("0.");
                            inputView.setSelection(2);
                        }

                    }
                }else{
                    if (inputListener != null){
                        inputListener.InputAmountIsCorrect(false);
                    }
                    deleteView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns with nothing changed if either string is null. maxAmount is stored for any type, but
     * only types 1 and 2 set the mode and the tip. week is parsed with Integer.parseInt, and the
     * currency name from CurrencyUtils is shown in brackets after the tip.
     */
    public final void updateTip(int type, String week, String maxAmount) {
        if(week == null || maxAmount ==null){
            return;
        }
        this.maxAmount = maxAmount;
        if(type == 1){
            mode = 1;
            chargeTipsView.setText(resources.getString(R.string.balance_charge_tip)+"("+ CurrencyUtils.getCurrencyName(Integer.parseInt(week))+")");
        }else if(type == 2){
            mode = 2;
            chargeTipsView.setText(resources.getString(R.string.balance_withdraw_tip)+"("+ CurrencyUtils.getCurrencyName(Integer.parseInt(week))+")");
        }
    }

    /**
     * Moves the cursor to the end so typing continues after the given amount.
     */
    public void setText(String s) {
        inputView.setText(s);
        inputView.setSelection(s.length());
    }

    public void setInputAmountIsCorrect(AmountListener listener){
        this.inputListener = listener;
    }

    public interface AmountListener{
        void InputAmountIsCorrect(boolean isCorrect);
    }
}
