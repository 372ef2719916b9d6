/*
 * Shows the outcome of a real-name authentication from an AuthUserInfo: the name, the ID number
 * and a yes/no line. onCreateView caches the views and onInitView fills them, hiding the scroll
 * area when no info was given. The complete button does nothing but call the listener, and
 * onBackPressed returns true here, where the form returns false.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class AuthSuccessController extends ViewController implements View.OnClickListener {
    public static interface OnCompleteListener {
        void onComplete();
    }
    
    private OnCompleteListener listener;
    private AuthUserInfo authInfo;
    
    private ScrollView scrollView;
    private TextView nameView;
    private TextView idView;
    private TextView ageView;
    private Button completeButton;

    public AuthSuccessController(ViewControllerManager manager, AuthUserInfo info, OnCompleteListener l) {
        super(manager);
        this.authInfo = info;
        this.listener = l;
    }
    
    @Override
    public View onCreateView(Activity activity) {
        View parent = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_authenticate_success"), null);
        scrollView = (ScrollView)parent.findViewById(ResourceUtil.getId(activity, "svView"));
        
        nameView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtName"));
        idView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtId"));
        ageView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtAge"));
        completeButton = (Button)parent.findViewById(ResourceUtil.getId(activity, "btnComplete"));
        return parent;
    }
    
    @Override
    public void onInitView(Activity activity, View view) {
        if (authInfo != null) {
            scrollView.setVisibility(View.VISIBLE);
            nameView.setText(ResourceUtil2.getFormattedString(activity,
                    "bdp_account_authenticate_success_name", authInfo.getRealName()));
            idView.setText(ResourceUtil2.getFormattedString(activity,
                    "bdp_account_authenticate_success_id", authInfo.getIdCard()));
            String unauth = ResourceUtil2.getString(activity, "bdp_no");
            String auth = ResourceUtil2.getString(activity, "bdp_yes");
            // The yes/no text follows IsRealNameAuth: "1" shows the bdp_no string, and any other
            // value, null included, shows bdp_yes.
            ageView.setText(ResourceUtil2.getFormattedString(activity,
                    "bdp_account_authenticate_success_age", "1".equals(authInfo.getIsRealNameAuth()) ? unauth : auth));
        } else {
            // INVISIBLE hides the empty fields but keeps their space in the layout.
            scrollView.setVisibility(View.INVISIBLE);
        }
        
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == completeButton) {
            // With no listener set, the button does nothing.
            if (listener != null) {
                listener.onComplete();
            }            
        }        
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every back press, without notifying the listener.
        return true;
    }
}
