/*
 * Gate shown before the main screen. It moves on to MainActivity only once storage write
 * permission is granted, and otherwise shows a request screen. A "denied" flag in the "app_data"
 * preferences is set when the user refuses while the rationale is still offered. On later launches
 * it tells a refusal that can be asked again apart from one where the system no longer shows the
 * prompt; in that case the button is hidden and settings instructions are shown. onClick and
 * onRequestPermissionsResult are tied together by request code 100.
 */
package com.syrefen.oxplayer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.c.i;

public class PermissionCheckActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView messageView;
    private Button grantButton;
    private SharedPreferences preferences;
    private Spanned deniedMessage;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_grant_permission) {
            ActivityCompat.requestPermissions(PermissionCheckActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every launch, before the permission check and whichever branch follows it.
        a.a.a.a.c.a(this, new com.a.a.a_2.a_3()
                .a(new i.a_2()
                        .a(false)
                        .a())
                .a()
        );

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            setContentView(R.layout.activity_permission_check);

            // API 24 and above use the flag form of fromHtml; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                deniedMessage =
                        Html.fromHtml("Storage permission is denied. This is required to run this app. You can grant permission from\n<b>Device Settings->Apps->OX Player->Permission</b>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                deniedMessage =
                        Html.fromHtml("Storage permission is denied. This is required to run this app. You can grant permission from\n<b>Device Settings->Apps->OX Player->Permission</b>");
            }



            messageView = (TextView) findViewById(R.id.tv_msg);
            grantButton = (Button) findViewById(R.id.bt_grant_permission);
            grantButton.setOnClickListener(this);

            // preferences, messageView and grantButton are set only in this branch.
            // onRequestPermissionsResult relies on them, and it is reached only after the button
            // shown here is tapped.
            preferences = getSharedPreferences("app_data",MODE_PRIVATE);

            // A denial was recorded earlier and the rationale is no longer offered, so the system
            // will not show the prompt. The button is hidden in favour of settings instructions.
            if (preferences.getBoolean("denied", false) && !ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                grantButton.setVisibility(View.GONE);

                messageView.setText(deniedMessage);
                return;

            }

        }else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults array is treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                } else {
                    // The rationale is still offered, so the denial is recorded for later
                    // launches. commit writes it synchronously.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("denied", true);
                        editor.commit();
                    } else {
                        // The rationale is gone and an earlier denial is recorded, so the settings
                        // message is shown now. Without the flag, the screen stays as it is.
                        if (preferences.getBoolean("denied", false)) {
                            grantButton.setVisibility(View.GONE);
                            messageView.setText(deniedMessage);
                        }
                    }
                }
                break;
        }
    }
}
