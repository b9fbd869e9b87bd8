/*
 * Wraps the compass_calibration_instructions layout, whose only bound view is its LinearLayout
 * root, exposed both as calibrateInstructions and through getRoot. With no child lookups, bind
 * cannot fail on a missing id. It throws only when given null or a root that is not a
 * LinearLayout.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.melvoro.android.R;

/**
 * A view binding for layout compass_calibration_instructions.xml
 */
public final class CompassCalibrationInstructionsBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout calibrateInstructions;

	private CompassCalibrationInstructionsBinding(
			@NonNull LinearLayout rootView,
			@NonNull LinearLayout calibrateInstructions
	) {
		this.rootView = rootView;
		this.calibrateInstructions = calibrateInstructions;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CompassCalibrationInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CompassCalibrationInstructionsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Same inflate-then-attach order as the other bindings: the inflater returns the layout
		// root, and addView attaches it only when attachToParent is set.
		View root = inflater.inflate(R.layout.compass_calibration_instructions, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CompassCalibrationInstructionsBinding bind(@NonNull View rootView) {
		// A null rootView gives a NullPointerException whose message is "rootView", before the
		// cast below is attempted.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		LinearLayout calibrateInstructions = (LinearLayout) rootView;

		return new CompassCalibrationInstructionsBinding((LinearLayout) rootView, calibrateInstructions);
	}
}
