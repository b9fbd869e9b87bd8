package net.melvoro.android.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A title, a message and two buttons; only OK has an action, the other button just closes. The
 * texts live in the arguments so they survive recreation; the OK action does not, so a recreated
 * dialog's OK only closes it.
 */
public class ConfirmDialogFragment extends DialogFragment {
    private DialogInterface.OnClickListener onOkClick;

    public ConfirmDialogFragment() {
    }

    public ConfirmDialogFragment(int titleRes) {
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        setArguments(args);
    }

    public void setMessage(String message) {
        requireArguments().putString("message", message);
    }

    public void setPositiveButton(String text) {
        requireArguments().putString("positive", text);
    }

    public void setNegativeButton(String text) {
        requireArguments().putString("negative", text);
    }

    public void setOnOkClick(DialogInterface.OnClickListener onOkClick) {
        this.onOkClick = onOkClick;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), onOkClick)
                .setNegativeButton(args.getString("negative"), null)
                .create();
    }
}
