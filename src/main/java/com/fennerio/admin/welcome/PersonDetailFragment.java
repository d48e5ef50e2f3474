/*
 * One welcome page that inflates the shared login layout and sets it up by position. Page 0 hides
 * the name field and logs in; any other position relabels the buttons and registers. Both pages
 * offer saved users and servers as autocomplete suggestions, and the second button moves the
 * enclosing pager to the other page. The actual work goes to loginUtils, which must be set before
 * onCreate because it receives the activity there.
 */
package com.fennerio.admin.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.fennerio.manager.R;

/**
 * One page of the welcome screen: the login form (user, password and server, with the saved
 * suggestions) at position 0, the sign-up form (with a name) at position 1.
 */
public class PersonDetailFragment extends BaseFragment {

    /**
     * 0 means the login page and any other value the sign-up page; it must be set before
     * onCreateView runs.
     */
    int position;

    /**
     * Must be non-null by onCreate; nothing in this class assigns it.
     */
    LoginUtils loginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialogs and the welcome screen's finish go through this activity.
        loginUtils.setActivity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_login, container, false);
        final EditText nameField = view.findViewById(R.id.nameField);
        final AutoCompleteTextView userField = view.findViewById(R.id.userField);
        final EditText passwordField = view.findViewById(R.id.passwordField);
        final AutoCompleteTextView serverField = view.findViewById(R.id.serverField);
        Button actionButton = view.findViewById(R.id.loginButton);
        Button otherPageButton = view.findViewById(R.id.otherPageButton);

        // Suggestions are read once when the view is created, so later additions appear only after
        // the view is rebuilt.
        userField.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_dropdown_item_1line,
                loginUtils.getSuggestedUsers()));
        serverField.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_dropdown_item_1line,
                loginUtils.getSuggestedDomains()));

        if (position == 0) {
            nameField.setVisibility(View.GONE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text is read when the button is tapped, so the current input is sent; the
                    // user and password fields are passed along as well.
                    loginUtils.login(userField.getText().toString(), passwordField.getText().toString(),
                            serverField.getText().toString(), userField, passwordField);
                }
            });
        } else {
            actionButton.setText(R.string.login_registrar);
            otherPageButton.setText(R.string.login_entrar);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registering also sends the name; on this page the name field stays visible.
                    loginUtils.register(nameField.getText().toString(), userField.getText().toString(),
                            passwordField.getText().toString(), serverField.getText().toString());
                }
            });
        }
        // 1 - position flips 0 to 1 and 1 to 0, so the button switches to the other page of the
        // pager, found in the activity by its id.
        otherPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewPager) getActivity().findViewById(R.id.welcomePager)).setCurrentItem(1 - position);
            }
        });
        return view;
    }
}
