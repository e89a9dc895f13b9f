/*
 * Tries to label the device as an emulator using rules from a config, and stores the matched type
 * string. processEmulator starts an IO-thread check. If the app-list permission is held, app rules
 * run first. An app rule matches only when every listed package is installed. If no app rule
 * matches, or the permission is missing, shell rules run instead. A shell rule matches when its
 * command output contains every listed feature. The first matching rule sets the type.
 * checkIfHasCheatApp runs separately and on the calling thread. It returns the first cheat rule
 * with any one package installed.
 */
package com.talvavia.snake.emulator;

import android.content.Context;

import com.talvavia.snake.app.config.emulator.CheatCheck;
import com.talvavia.snake.app.config.emulator.EmulatorCheck;
import com.talvavia.snake.app.config.emulator.EmulatorConfig;
import com.talvavia.snake.app.config.emulator.ShellCheck;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.utils.ServiceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EmulatorUtil {
    public static String all_app = "";
    /**
     * Empty until a rule matches; it is written only from the background check.
     */
    private static String type = "";

    private static boolean checkAppSync(ArrayList<EmulatorCheck> app_check) {
        if (app_check == null) {
            return false;
        }

        boolean find = false;
        try {
            for (EmulatorCheck check : app_check) {
                String emulator_type = check.emulator_type;
                LogUtils.e("999", "------>checkAppSync emulator_type=" + emulator_type);
                ArrayList<String> packege_names = check.packege_names;
                // The loop stops at the first missing package, so install_count equals total_count
                // only when all are installed.
                int install_count = 0;
                int total_count = packege_names.size();
                for (String name : packege_names) {
                    if (!ServiceUtils.isApkInstalled(name)) {
                        break;
                    }
                    install_count++;
                }
                // The install_count > 0 test keeps a rule with an empty package list from matching
                // through 0 == 0.
                if (install_count > 0 && install_count == total_count) {
                    find = true;
                    setType(emulator_type);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return find;
    }

    private static void checkEmulatorAsync(Context context, final ArrayList<EmulatorCheck> app_check, final ArrayList<ShellCheck> shell_check) {
        // The permission is read on the calling thread, before the switch to IO.
        final boolean hasGetInstalledAppPermission = PermissionRequestHelper.hasGetInstalledAppPermission(context);
        RxSchedulers.runIO(() -> {
            if (hasGetInstalledAppPermission && checkAppSync(app_check)) {
                return;
            }
            checkShellSync(shell_check);
        });
    }

    /**
     * Returns null when the permission is missing, no rule matches, or any exception occurs. A
     * null list throws inside the try and also returns null.
     */
    public static CheatCheck checkIfHasCheatApp(Context context, final ArrayList<CheatCheck> cheat_check) {
        try {
            boolean hasGetInstalledAppPermission = PermissionRequestHelper.hasGetInstalledAppPermission(context);
            if (!hasGetInstalledAppPermission) {
                return null;
            }
            for (CheatCheck check : cheat_check) {
                LogUtils.e("999", "------>checkAppSync cheat_type=" + check.cheat_type);
                ArrayList<String> package_names = check.package_names;
                boolean installed = false;
                int size = package_names.size();
                for (int i = 0; i < size; i++) {
                    if (ServiceUtils.isApkInstalled(package_names.get(i))) {
                        installed = true;
                        break;
                    }
                }

                if (installed) {
                    return check;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void checkShellSync(ArrayList<ShellCheck> shell_check) {
        if (shell_check == null) {
            return;
        }

        try {
            for (ShellCheck check : shell_check) {
                String emulator_type = check.emulator_type;
                LogUtils.e("999", "------>checkShellSync emulator_type=" + emulator_type);
                String cmd = check.cmd;
                String result = exec(cmd);
                ArrayList<String> features = check.features;
                int feature_count = 0;
                int total_feature = features.size();
                for (int i = 0; i < total_feature; i++) {
                    if (result.contains(features.get(i))) {
                        feature_count++;
                    }
                }
                // The same empty-list guard as for app rules applies. The first rule whose output
                // holds all its features wins, and later rules are skipped.
                if (feature_count > 0 && feature_count == total_feature) {
                    setType(emulator_type);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runtime.exec(String) splits the command on whitespace and runs no shell, so pipes and
     * redirection are not interpreted. Only stdout is read, one line at a time, each with "\n"
     * added. If an exception occurs, whatever was read before it is returned.
     */
    private static String exec(String command) {
        String result = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Destroying in finally ends the process even when reading failed.
                process.destroy();
            }
        }
        return result;
    }

    public static void processEmulator(Context context, EmulatorConfig emulatorConfig) {
        if (emulatorConfig == null) {
            return;
        }

        checkEmulatorAsync(context, emulatorConfig.app_check, emulatorConfig.shell_check);
        ArrayList<String> weak_cpu = emulatorConfig.weak_cpu;
        // The CPU check runs only for a non-empty weak-CPU list. Apart from that, it starts
        // alongside the emulator check and does not wait for it.
        if (weak_cpu != null && weak_cpu.size() > 0) {
            CPUCheck.checkCpuLevel(emulatorConfig.weak_cpu);
        }
    }

    /**
     * May return before the background check has finished.
     */
    public static String getType() {
        return type;
    }

    private static void setType(String type) {
        EmulatorUtil.type = type;
    }
}
