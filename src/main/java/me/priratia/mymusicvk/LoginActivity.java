/*
 * Sends an already signed-in user straight to MainActivity. Otherwise it shows the sign-in screen,
 * whose button starts the VK login with the listed permission scopes and then opens MainActivity.
 * openMain finishes this activity, so Back from the main screen does not return here.
 */
package me.priratia.mymusicvk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.vk.sdk.VKSdk;

/**
 * Вход через ВКонтакте. Уже вошедший пользователь сразу попадает в MainActivity
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VKSdk.isLoggedIn()) {
            openMain();
            // Returning skips setContentView, so no layout is built for an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VKSdk.login(LoginActivity.this, "audio", "wall", "groups", "photos", "friends");
                openMain();
            }
        });
    }

    void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
