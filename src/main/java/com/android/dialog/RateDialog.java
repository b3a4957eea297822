/*
 * Asks the user for a star rating and sends high ratings to the app's store page. The counter
 * `rate_count` in `Saver` is raised on each `show` call, and the dialog appears on every fifth
 * call. Storing -1 there stops all later prompts. `showWithoutCount` skips the counter. Its button
 * handlers run after `show` has already saved the count, so a -1 written from a click is not
 * overwritten.
 */
package com.android.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.activity.LibBaseActivity;
import com.android.vpn.vpnlib.Saver;

import yinyang.vpn.proxy.R;

public class RateDialog {

    public static void show(final LibBaseActivity context) {
        int rateCount = Saver.readInt(context, "rate_count", 0);
        // -1 means the user already rated, so no prompt and no count update.
        if (rateCount == -1) return;
        rateCount++;
        // For example, a stored 4 becomes 5 and the dialog shows, while a stored 3 becomes 4 and
        // nothing shows.
        if (rateCount % 5 == 0) {
            showWithoutCount(context);
        }
        // Wraps at 100: a stored 99 becomes 100, shows the dialog and saves 1, so the next prompt
        // comes four calls later, at 5.
        Saver.write(context, "rate_count", rateCount >= 100 ? 1 : rateCount);

    }

    public static void showWithoutCount(final LibBaseActivity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_rate, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        builder.setView(view);
        builder.setPositiveButton(R.string.rate, (dialog, which) -> {
            float mRating = ratingBar.getRating();
            // A zero rating shows an error and reopens the dialog, leaving the counter unchanged.
            if (mRating == 0) {
                Toast.makeText(context, R.string.rateError, Toast.LENGTH_LONG).show();

                showWithoutCount(context);
            } else if (mRating >= 4) {

                rateOnPlay(context);
            } else {
                Toast.makeText(context, "Thanks for Rating us", Toast.LENGTH_LONG).show();
                Saver.write(context, "rate_count", -1);
            }

        });
        // "Later" does nothing, so the counter keeps counting toward the next multiple of 5.
        builder.setNegativeButton(R.string.later, (dialog, which) -> {

        });
        builder.show();
    }

    static void rateOnPlay(final Context context) {

        gotoPlay(context);

        // Written only after `gotoPlay` returns; if both launches throw, the exception leaves
        // before this line.
        Saver.write(context, "rate_count", -1);
    }

    private static void gotoPlay(Context context) {
        // Tries the web address first and falls back to the `market` scheme only when no activity
        // handles it.
        try {
            context.startActivity(rateIntentForUrl(context, "https://play.google.com/store/apps/details"));
        } catch (ActivityNotFoundException exception) {
            context.startActivity(rateIntentForUrl(context, "market://details"));
        }
    }

    private static Intent rateIntentForUrl(Context context, String url) {
        // The app's package name is appended as the `id` query parameter.
        Intent result = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
        // `FLAG_ACTIVITY_NEW_DOCUMENT` is added only on Lollipop and later; older builds get the
        // other three flags.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                : Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        result.addFlags(flags);
        return result;
    }
}
