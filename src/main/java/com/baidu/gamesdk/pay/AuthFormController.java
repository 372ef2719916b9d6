/*
 * Shows a form where the user enters a real name and an ID number, and hands valid input to an
 * AuthFormListener. onCreateView inflates the layout and caches the views. onInitView then
 * registers this object as text watcher and click handler and renders the optional HTML tips with
 * in-app links. Each text change refreshes the clear icons and the submit button, which is enabled
 * only while both fields are non-empty. Submitting runs pattern checks and passes the two values
 * on only when both match; closing or pressing back calls onClose.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.WebActivity;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthFormController extends ViewController implements TextWatcher, View.OnClickListener {
    public static interface AuthFormListener {
        void onSubmit(String name, String id);
        void onClose();
    }

    private AuthFormListener listener;

    private EditText nameInput;
    private ImageView nameClear;
    private EditText idInput;
    private ImageView idClear;
    private ImageView closeButton;
    private Button submitButton;
    private TextView tipsView;
    private String tips;

    public AuthFormController(ViewControllerManager manager, String tip,
            AuthFormListener listener) {
        super(manager);

        // May hold HTML. A null or empty value hides the tips view.
        this.tips = tip;
        this.listener = listener;
    }

    @Override
    public View onCreateView(Activity activity) {
        View parent = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_authenticate"), null);
        closeButton = (ImageView)parent.findViewById(ResourceUtil.getId(activity, "imgClose"));
        nameInput = (EditText)parent.findViewById(ResourceUtil.getId(activity, "edtRealName"));
        nameClear = (ImageView)parent.findViewById(ResourceUtil.getId(activity, "imgNameDel"));
        idInput = (EditText)parent.findViewById(ResourceUtil.getId(activity, "edtIdCard"));
        idClear = (ImageView)parent.findViewById(ResourceUtil.getId(activity, "imgIdCardDel"));
        submitButton = (Button)parent.findViewById(ResourceUtil.getId(activity, "btnSubmit"));
        tipsView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtTips"));
        return parent;
    }

    @Override
    public void onInitView(Activity activity, View parent) {
        closeButton.setOnClickListener(this);
        nameInput.addTextChangedListener(this);
        nameClear.setOnClickListener(this);
        idInput.addTextChangedListener(this);
        idClear.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            // Needed so that taps on the link spans reach their onClick.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            Spanned text = Html.fromHtml(tips);
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
            URLSpan[] urlSpans = spanText
                    .getSpans(0, spanText.length(), URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(spanText);
            // Removes every span copied from the HTML, styling included. The loop then adds back
            // only the links, as LinkSpan over the same ranges, so a tap opens them through
            // WebActivity.
            builder.clearSpans();
            for (URLSpan span : urlSpans) {
                LinkSpan linkSpan = new LinkSpan(activity, span.getURL());
                builder.setSpan(linkSpan, spanText.getSpanStart(span), spanText.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipsView.setText(builder);
        }

        // Sets the starting button state, since no text change has happened yet.
        updateSubmitState();
    }

    private void updateSubmitState() {
        String name = nameInput.getEditableText().toString();
        String id = idInput.getEditableText().toString();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            listener.onClose();
            // Reports the close first and then returns to the previous view.
            showPrevious(null);
        } else if (v == nameClear) {
            nameInput.setText("");
        } else if (v == idClear) {
            idInput.setText("");
        } else if (v == submitButton) {
            // Invalid input shows a toast and keeps the form open; nothing reaches the listener.
            if (validateInput()) {
                String name = nameInput.getEditableText().toString();
                String id = idInput.getEditableText().toString();
                listener.onSubmit(name, id);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        listener.onClose();
        // Calls onClose for the back key as well, then returns false to the caller.
        return false;
    }

    private boolean validateInput() {
        String name = nameInput.getEditableText().toString();
        String id = idInput.getEditableText().toString();

        // Accepts two or more characters from the range U+4E00 to U+9FA5 and nothing else. For
        // example, a two-character Chinese name passes, while a Latin name, or one with a space or
        // a middle dot, fails.
        Pattern namePattern = Pattern.compile("[\u4E00-\u9FA5]{2,}");
        Matcher nameMatcher = namePattern.matcher(name);
        if (!nameMatcher.matches()) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(), "bdp_account_authenticate_wrong_name"));
            return false;
        }
        
        // Accepts 15 digits, 18 digits, or 17 digits followed by X or x. For example, 17 digits
        // plus "X" passes, while 16 digits fails. Only the length and the kind of characters are
        // checked.
        Pattern idPattern = Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");
        Matcher idMatcher = idPattern.matcher(id);
        if (!idMatcher.matches()) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(), "bdp_account_authenticate_wrong_id"));
            return false;
        }
        
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, and it is not told which field changed. Each clear icon
        // therefore shows only while its own field has focus and the changed text is non-empty.
        if (nameInput.isFocused() && s.length() > 0) {
            nameClear.setVisibility(View.VISIBLE);
        } else {
            nameClear.setVisibility(View.INVISIBLE);
        }

        if (idInput.isFocused() && s.length() > 0) {
            idClear.setVisibility(View.VISIBLE);
        } else {
            idClear.setVisibility(View.INVISIBLE);
        }

        updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Opens its URL through WebActivity when tapped, passing null as the second argument.
     */
    static class LinkSpan extends ClickableSpan {
        private String url;
        private Context context;

        public LinkSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View wv) {
            WebActivity.start(context, null, url);
        }
    } 
}
