/*
 * Splash screen that decides which screen the app opens next. On first launch it installs a
 * launcher shortcut unless one is found, and stores the encrypted user id. If a user id is stored,
 * it requests user info, and purchase info when needed, and StartDataCallback picks the target
 * from the results; otherwise it picks the target at once. Navigation is posted on a Handler so
 * the splash stays up about three seconds in total. StartIntentRunnable then opens the target and
 * finishes this activity.
 */
package com.evtanix.sat;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evtanix.sat.login.account.IsBuyTask;
import com.evtanix.sat.login.account.UserInfoTask;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;
import com.wbtech.ums.UmsAgent;

import java.util.List;

public class StartActivity extends BaseActivity {
    /**
     * Created lazily by getDataCallback and shared by both requests, so each result reaches the
     * same StartDataCallback.
     */
    private TaskHandler dataCallback;
    /**
     * Created in onCreate on the main thread. navigateAfterDelay posts through it, so navigation
     * cannot be scheduled before onCreate.
     */
    private Handler handler;
    private ImageView splashImage;
    /**
     * Set just before the user-info request. The callbacks subtract it from the current time to
     * shorten the remaining splash delay.
     */
    long startTime;

    // 1 opens the main screen, 2 the introduction, 3 the risk protocol.
    private void navigateAfterDelay(final int initFlag, long delay) {
        // The delay goes negative when the request took longer than three seconds. Clamping makes
        // the post run at once.
        if (delay < 0) {
            delay = 0;
        }
        Intent intent = null;
        switch (initFlag) {
            case 1:
                intent = new Intent(this, MainActivity.class);
                break;
            case 2:
                intent = new Intent(this, IntroductionActivity.class);
                break;
            case 3:
                intent = RiskProtocolActivity.createIntent(this);
                break;
            // Any other flag falls back to the main screen, the same as 1.
            default:
                intent = new Intent(this, MainActivity.class);
                break;
        }
        // The start is deferred; StartIntentRunnable later opens the intent and finishes this
        // activity.
        handler.postDelayed(new StartIntentRunnable(this, intent), delay);
    }

    static void requestBuyInfo(final StartActivity activity) {
        // Uses request id 2, so the result arrives in StartDataCallback.onResult under case 2.
        activity.executeTask(new IsBuyTask(2, activity.getUserId()), activity.getDataCallback());
    }

    static void navigate(final StartActivity activity, final int initFlag, final long delay) {
        // Static entry point so StartDataCallback can reach the private navigateAfterDelay.
        activity.navigateAfterDelay(initFlag, delay);
    }

    // Keeps the splash screen visible for at least three seconds in total.
    static void navigateByAccount(final StartActivity activity, final AccountInfo account) {
        // If the request started 1200 ms ago, the target opens after 3000 - 1200 = 1800 ms. After
        // 3500 ms the delay is -500, which is clamped to 0.
        long stayDelay = System.currentTimeMillis() - activity.startTime;
        // First launch takes precedence over account state, so the introduction is shown even to a
        // user with a valid account.
        if (activity.isFirstLaunch()) {
            activity.navigateAfterDelay(2, 3000L - stayDelay);
        } else if (!account.isFinishQuestion && account.isValid()) {
            activity.navigateAfterDelay(3, 3000L - stayDelay);
        } else {
            activity.navigateAfterDelay(1, 3000L - stayDelay);
        }
    }

    final boolean isFirstLaunch() {
        // Defaults to true, so a missing preference counts as a first launch.
        return PrefsUtil.getPrefBoolean(this, "sp_sat", "is_first", true);
    }

    final TaskHandler getDataCallback() {
        if (dataCallback == null) {
            dataCallback = new StartDataCallback(this);
        }
        return dataCallback;
    }

    // Looks through the launcher favorites for a shortcut of this package.
    private boolean hasLauncherShortcut() {
        // Checks the stock launcher authority, then launcher2, then the first other provider
        // guarded by the launcher READ_SETTINGS permission. An exception on the way leaves the
        // result false.
        boolean result = false;
        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            cursor = cr
                    .query(
                            Uri
                                    .parse("content://com.android.launcher.settings/favorites?notify=true"),
                            new String[] {
                                "intent"
                            }, "iconPackage = ?", new String[] {
                                getPackageName()
                            }, null);
            // Any favorites row whose iconPackage is this package counts as an existing shortcut.
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }

            if (!result) {
                // The first cursor is closed before the variable is reused, so it is not left
                // open.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = cr
                        .query(
                                Uri
                                        .parse("content://com.android.launcher2.settings/favorites?notify=true"),
                                new String[] {
                                    "intent"
                                }, "iconPackage = ?", new String[] {
                                    getPackageName()
                                }, null);
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            }

            if (!result) {
                String authority = null;
                PackageManager pm = getPackageManager();
                List<PackageInfo> packages = pm
                        .getInstalledPackages(PackageManager.GET_PROVIDERS);
                if (null != packages) {
                    search:
                    for (PackageInfo info : packages) {
                        ProviderInfo[] providers = info.providers;
                        if (null != providers) {
                            for (ProviderInfo provider : providers) {
                                // A provider qualifies if it needs the permission for either
                                // reading or writing. The two stock authorities are skipped
                                // because they were already queried.
                                if ("com.android.launcher.permission.READ_SETTINGS"
                                        .equals(provider.readPermission)
                                        && (!provider.authority
                                        .equals("com.android.launcher.settings"))
                                        && (!provider.authority
                                        .equals("com.android.launcher2.settings"))) {
                                    authority = provider.authority;
                                    // The labelled break leaves both loops at the first matching
                                    // provider.
                                    break search;
                                } else if ("com.android.launcher.permission.READ_SETTINGS"
                                        .equals(provider.writePermission)
                                        && (!provider.authority
                                        .equals("com.android.launcher.settings"))
                                        && (!provider.authority
                                        .equals("com.android.launcher2.settings"))) {
                                    authority = provider.authority;
                                    break search;
                                }
                            }
                        }
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
                cursor = cr.query(Uri.parse("content://" + authority
                        + "/favorites?notify=true"), new String[] {
                    "intent"
                }, "iconPackage = ?", new String[] {
                    getPackageName()
                }, null);
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever cursor is still held, including when a query threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Empty, so the back key cannot leave the splash before navigation runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        // Sets up the usage-statistics agent's server and reporting before any other work.
        UmsAgent.setServerUrl("http://stat.example:8080/razor/index.php?");
        UmsAgent.setUpdateMode(this, 1);
        UmsAgent.enableAutoReport(this);

        splashImage = (ImageView) findViewById(R.id.img_splash);
        handler = new Handler();
        // Shortcut installation and user-id storage happen only on first launch.
        if (isFirstLaunch()) {
            if (!hasLauncherShortcut()) {
                Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // duplicate=false asks the launcher not to add a second copy of the shortcut.
                shortcutIntent.putExtra("duplicate", false);
                shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
                shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(this, R.drawable.exe_icon));
                Intent launchIntent = new Intent();
                // The shortcut relaunches this activity as a main launcher entry in a new task.
                launchIntent.setComponent(getComponentName());
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
                sendBroadcast(shortcutIntent);
            }
            String userId = AppUtils.getUserId(this);
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userId)) {
                // Stored encrypted under sp_sat/userid, the same key that BaseFragment.getUserId
                // decrypts.
                PrefsUtil.putPrefString(this, "sp_sat", "userid", StringCipher
                        .encryptString(userId));
            }
        }
        // With a stored id, the target depends on the server's answer. startTime is set first so
        // the callbacks can measure the time already spent on the splash.
        if (!TextUtils.isEmpty(getUserId())) {
            startTime = System.currentTimeMillis();
            executeTask(new UserInfoTask(1, getUserId()), getDataCallback());
        } else {
            if (isFirstLaunch()) {
                // Without a user id there is no request, so the full three seconds are waited.
                navigateAfterDelay(2, 3000);
            } else {
                navigateAfterDelay(1, 3000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the splash image's background resource before the activity is destroyed.
        splashImage.setBackgroundResource(0);
        super.onDestroy();
    }
}
