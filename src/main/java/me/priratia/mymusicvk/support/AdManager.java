/*
 * Shows ads through two networks, using one as a fallback for the other. Each banner setup loads
 * an AdMob banner. When it loads, a listener shows it and hides the StartApp banner; when it
 * fails, the listener does the reverse. A static click counter, raised by registerClick, gates the
 * fullscreen ad. loadFullscreenAd does nothing until five clicks are counted. It then loads an
 * AdMob interstitial and shows it on load, or shows the stored StartApp ad on failure. Either
 * outcome resets the counter to 0. All state is static and shared across activities.
 */
package me.priratia.mymusicvk.support;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import me.priratia.mymusicvk.R;

public class AdManager {

    /**
     * Static so the listener callbacks can still reach the interstitial after loadFullscreenAd
     * returns.
     */
    static InterstitialAd fullscreenAd;
    static StartAppAd startAppAd;
    /**
     * Public and static, so any code can read or reset it.
     */
    public static int clickCount = 0;

    /**
     * The activity's layout must contain bottom_banner and bottom_startapp_banner; otherwise
     * findViewById returns null and the calls below throw.
     */
    public static void initBottomBanners(Activity activity) {
        final AdView adView = (AdView) activity.findViewById(R.id.bottom_banner);
        final Banner banner = (Banner) activity.findViewById(R.id.bottom_startapp_banner);
        // The builder marks the emulator and the listed devices as test devices, so those devices
        // receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("86B9B32907EC910F260F72ABA8832532")
                .addTestDevice("D10963D9A88DF1231C5D16F2DFB80471")
                .addTestDevice("4D6B59256EC103EF62252C82E8B4AA5E")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Works like initBottomBanners, but on the banner views in the player layout.
     */
    public static void initPlayerBanners(Activity activity) {
        final AdView adView = (AdView) activity.findViewById(R.id.player_banner_new);
        final Banner banner = (Banner) activity.findViewById(R.id.player_startapp_banner_new);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("86B9B32907EC910F260F72ABA8832532")
                .addTestDevice("D10963D9A88DF1231C5D16F2DFB80471")
                .addTestDevice("4D6B59256EC103EF62252C82E8B4AA5E")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                super.onAdFailedToLoad(i);
            }
        });
    }

    public static void loadFullscreenAd(Activity activity, StartAppAd startAppAd) {
        // Stored on every call, even below the threshold, so the failure listener uses the latest
        // instance.
        AdManager.startAppAd = startAppAd;
        // For example, after five registerClick calls clickCount is 5 and this branch runs; at 4
        // the call only stores startAppAd.
        if (clickCount >= 5) {
            fullscreenAd = new InterstitialAd(activity);
            fullscreenAd.setAdUnitId(activity.getString(R.string.fullscreen_banner_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("86B9B32907EC910F260F72ABA8832532")
                    .addTestDevice("D10963D9A88DF1231C5D16F2DFB80471")
                    .addTestDevice("4D6B59256EC103EF62252C82E8B4AA5E")
                    .build();

            fullscreenAd.loadAd(adRequest);

            fullscreenAd.setAdListener(new AdListener() {
                /** Called when an ad was loaded successfully. */
                @Override
                public void onAdLoaded() {
                    // Shows the ad as soon as it has loaded, then zeroes the counter so the next
                    // five clicks start over.
                    if (fullscreenAd.isLoaded()) {
                        fullscreenAd.show();
                        clickCount = 0;
                        Log.w("FullscreenAD", "SUCCESS");
                    }
                }

                /** Called when an ad failed to load. */
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Shows the StartApp ad in place of the failed one, then loads it again for a
                    // later call.
                    AdManager.startAppAd.showAd();
                    AdManager.startAppAd.loadAd();

                    clickCount = 0;
                    Log.w("FullscreenAD", "FAILED");
                }
            });
        }
    }

    /**
     * Logs each new count as a warning under the tag clickCount.
     */
    public static void registerClick() {
        clickCount++;
        Log.w("clickCount", String.valueOf(clickCount));
    }
}
