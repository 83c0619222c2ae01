/*
 * Shows the user's saved credit cards and a form to add one. onViewCreated binds the views and
 * wires field watchers that move focus forward and format the card number. It opens the form at
 * once when a "showpayment" argument is given, then calls loadCards. loadCards fetches the list,
 * stores it in cards and hands it to populateAdapter, which groups primary and other cards under
 * label rows. Submitting the form sends an add request; its AddCardCallback clears the form and
 * calls loadCards again, so the list is rebuilt from the server after an add.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.CreditCardListResponseType;
import app.gogo.api2.CreditCardResponseType;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.session.SessionManager;
import app.ui.list.CreditCardAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestAddCreditCard;
import com.garsator.gogo.response.ResponseCreditCard;
import com.garsator.gogo.response.ResponseList;

import java.util.ArrayList;
import java.util.List;

public class CreditCardFragment extends RequestFragment implements View.OnClickListener, View.OnKeyListener {

    public EditText nicknameField, expiryMonthField, expiryYearField, ccvField, cardNumberField;
    public RecyclerView recyclerView;
    /**
     * Null until the first list response arrives; submit reads it to decide whether a new card
     * becomes primary.
     */
    public List<ResponseCreditCard> cards;
    public RelativeLayout addCardLayout;
    public TextView emptyView;
    /**
     * Non-empty only when the arguments carry "showpayment"; any non-empty value opens the add
     * form as soon as the view is built.
     */
    public String showPayment = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("showpayment"))
            showPayment = getArguments().getString("showpayment");
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_cc;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.empty);
        addCardLayout = view.findViewById(R.id.addccrl);
        RelativeLayout headerLayout = view.findViewById(R.id.header);
        ImageView addIcon = headerLayout.findViewById(R.id.righticon);
        ImageView back = headerLayout.findViewById(R.id.back);
        TextView title = headerLayout.findViewById(R.id.middletext);
        title.setText(R.string.credit_cards);
        Button submit = view.findViewById(R.id.submit);
        Button cancel = view.findViewById(R.id.cancel);
        recyclerView = view.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        nicknameField = view.findViewById(R.id.nicknamevalue);
        expiryMonthField = view.findViewById(R.id.expiry_month);
        expiryYearField = view.findViewById(R.id.expiry_year);
        ccvField = view.findViewById(R.id.ccv_value);
        cardNumberField = view.findViewById(R.id.card_number);

        expiryMonthField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String txt = s.toString();
                // Two characters in the month field move focus to the year, so the user can type
                // the expiry straight through. The year does the same for the security code, and
                // three security code digits move on to the nickname.
                if (txt.length() == 2) {
                    expiryYearField.requestFocus();
                }
            }
        });
        expiryYearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String txt = s.toString();
                if (txt.length() == 2) {
                    ccvField.requestFocus();
                }
            }
        });
        ccvField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String txt = s.toString();
                if (txt.length() == 3) {
                    nicknameField.requestFocus();
                }
            }
        });

        if (showPayment != null && !showPayment.isEmpty()) {
            addCardLayout.setVisibility(View.VISIBLE);
        }

        // groups the card number in blocks of four digits separated by dashes
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // First step undoes a trailing dash. When the length is a multiple of five and
                // ends in '-', as when deleting turns "1234-5" into "1234-", the dash is dropped
                // to leave "1234".
                if (editable.length() > 0 && (editable.length() % 5) == 0) {
                    final char c = editable.charAt(editable.length() - 1);
                    if ('-' == c) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                }
                // Second step inserts a dash before the last character when the length reaches a
                // multiple of five, so typing a fifth digit turns "12345" into "1234-5". The limit
                // of at most three parts makes "1234-5678-9012-3" the last insertion, so a
                // seventeenth digit gets no dash. The edit re-enters this watcher, but at the new
                // length neither step applies.
                if (editable.length() > 0 && (editable.length() % 5) == 0) {
                    final char c = editable.charAt(editable.length() - 1);

                    if (Character.isDigit(c) && TextUtils.split(editable.toString(), String.valueOf('-')).length <= 3) {

                        editable.insert(editable.length() - 1, String.valueOf('-'));
                    }
                }

                // Nineteen characters is sixteen digits plus three dashes, a full number, so focus
                // moves to the expiry month.
                if (editable.toString().length() == 19) {
                    expiryMonthField.requestFocus();
                }
            }
        });

        // Loading starts each time the view is built, so a recreated view fetches the list anew.
        loadCards();
    }


    /**
     * Card id given to the label-only rows that populateAdapter inserts.
     */
    private static final long PLACEHOLDER = -100L;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.righticon:
                // The header's right icon opens the add form with the number field focused and the
                // keyboard shown.
                addCardLayout.setVisibility(View.VISIBLE);
                EditText cardNumberField = this.cardNumberField;
                cardNumberField.requestFocus();
                AppUtils.showKeyboard(cardNumberField.getContext(), cardNumberField);
                break;
            case R.id.cancel:
                // Cancel empties the fields before hiding the form, so reopening starts blank.
                clearForm();
                addCardLayout.setVisibility(View.GONE);
                AppUtils.hideKeyboard(addCardLayout.getContext(), addCardLayout);
                break;
            case R.id.submit:

                String month = expiryMonthField.getText().toString().trim();
                String year = expiryYearField.getText().toString().trim();
                String ccv = ccvField.getText().toString().trim();
                // Dashes added by the number formatter are stripped so only digits are sent; for
                // example, "1234-5678" becomes "12345678".
                String number = this.cardNumberField.getText().toString().trim().replace("-", "");
                String nickname = nicknameField.getText().toString().trim();

                // All five fields must be non-empty after trimming; no length or digit checks are
                // made here.
                if (month.isEmpty() || year.isEmpty() || ccv.isEmpty() || number.isEmpty() || nickname.isEmpty()) {
                    Toast.makeText(getContext(), R.string.missing_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The form is hidden before the request is sent, whatever its outcome.
                    AppUtils.hideKeyboard(addCardLayout.getContext(), addCardLayout);
                    addCardLayout.setVisibility(View.GONE);
                    // A card becomes primary only when a list has already loaded and held no
                    // cards. If no list has loaded yet, cards is null and the card is sent as
                    // non-primary.
                    final boolean isPrimary = cards != null && cards.isEmpty();
                    String url = GoGoApi.BASE_URL + "payment/credit/add";
                    RequestAddCreditCard request = new RequestAddCreditCard();
                    request.setMonth(month);
                    request.setLabelName(nickname);
                    request.setYear(year);
                    request.setNumber(number);
                    request.setPrimary(isPrimary);
                    request.setSecurityCode(ccv);

                    HttpTask<ResponseCreditCard> task = new HttpTask<>(url, true);
                    task.setData(request);
                    task.setConverter(new CreditCardResponseType());
                    SessionManager.instance.addDeviceInfo(task);
                    // The same fragment is passed twice: once as the fragment the callback
                    // reloads, and once for the base ResponseCallback.
                    task.setCallback(new AddCardCallback(this, this));

                    task.execute();
                }
                break;
        }
    }


    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only key-down events go further; every other action returns true here.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
            return true;
        // Delete on an empty field moves focus back one step in the order card number, month,
        // year, security code, nickname. For example, delete in an empty year field focuses the
        // month.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {

            View da = null;
            switch (view.getId()) {
                case R.id.expiry_month:
                    da = cardNumberField;
                    break;
                case R.id.expiry_year:
                    da = expiryMonthField;
                    break;
                case R.id.ccv_value:
                    da = expiryYearField;
                    break;
                case R.id.nicknamevalue:
                    da = ccvField;
                    break;
            }
            if (view instanceof EditText) {

                EditText editText = (EditText) view;
                if (!editText.getText().toString().isEmpty()) {
                    // Returning false when the field has text lets the delete remove a character
                    // normally.
                    return false;
                } else if (da != null && da instanceof EditText) {
                    da.requestFocus();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Called by cancel and by AddCardCallback after a successful add.
     */
    public final void clearForm() {
        expiryMonthField.setText("");
        expiryYearField.setText("");
        ccvField.setText("");
        cardNumberField.setText("");
        nicknameField.setText("");
    }

    /**
     * Fetches the cards and rebuilds the list. It is called when the view is built and by the add,
     * delete and set-primary callbacks.
     */
    public final void loadCards() {


        String url = GoGoApi.BASE_URL + "payment/credit/get";
        HttpTask<ResponseList<ResponseCreditCard>> httpTask = new HttpTask<>(url, true);
        httpTask.setData("");
        httpTask.setConverter(new CreditCardListResponseType());
        SessionManager.instance.addDeviceInfo(httpTask);
        httpTask.setCallback(new ResponseCallback<ResponseList<ResponseCreditCard>>(this) {
            @Override
            public void onSuccess(ResponseList<ResponseCreditCard> data) {
                cards = data.getList();
                // An empty response still replaces the adapter with an empty one, which clears
                // rows left from before a delete, and shows the empty message.
                if (cards.isEmpty()) {
                    populateAdapter(CreditCardFragment.this, new ArrayList<ResponseCreditCard>());
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    populateAdapter(CreditCardFragment.this, cards);
                }
            }
        });
        httpTask.execute();
    }


    //adds a label-only item before the primary cards and one before the other cards
    public static void populateAdapter(CreditCardFragment fragment, List<ResponseCreditCard> cards) {

        // Order inside each group follows the response. For example, cards A (primary), B and C
        // become [primary label, A, other label, B, C]; a group with no cards gets no label.
        final List<ResponseCreditCard> primaries = new ArrayList<>();
        final List<ResponseCreditCard> others = new ArrayList<>();

        for (int i = 0; i < cards.size(); i++) {

            if (cards.get(i).isPrimary()) {
                primaries.add(cards.get(i));
            } else {
                others.add(cards.get(i));
            }
        }

        if (primaries.size() > 0) {

            ResponseCreditCard ccp = new ResponseCreditCard();
            ccp.setCreditCardId(PLACEHOLDER);
            ccp.setLabelName(fragment.getString(R.string.primary));

            primaries.add(0, ccp);
        }
        if (others.size() > 0) {

            ResponseCreditCard ccp = new ResponseCreditCard();
            ccp.setCreditCardId(PLACEHOLDER);
            ccp.setLabelName(fragment.getString(R.string.other));

            others.add(0, ccp);
        }

        List<ResponseCreditCard> finals = new ArrayList<>();
        finals.addAll(primaries);
        finals.addAll(others);

        // A new adapter is built on every call, with a fresh CardActionListener bound to the
        // fragment.
        CreditCardAdapter adapter = new CreditCardAdapter(finals, new CardActionListener(fragment));
        fragment.recyclerView.setAdapter(adapter);
    }
}
