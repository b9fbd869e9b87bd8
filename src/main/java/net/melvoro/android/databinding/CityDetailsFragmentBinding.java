/*
 * Binds city_details_fragment, a ScrollView root holding three MaterialButtons, five
 * TextInputEditTexts, a Spinner, a TextView and a LinearLayout. Unlike the card bindings, every
 * public field is found by id, including cityDetailsPage, and the root is stored only as rootView.
 * bind checks the eleven ids in a fixed order and throws NullPointerException for the first one
 * absent. A layout missing both editElevation and timezone therefore reports only editElevation.
 * Both inflate overloads feed bind the freshly inflated root.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.melvoro.android.R;

/**
 * A view binding for layout city_details_fragment.xml
 */
public final class CityDetailsFragmentBinding implements ViewBinding {
	/**
	 * Kept only for getRoot; no public field exposes the root.
	 */
	@NonNull
	private final ScrollView rootView;

	@NonNull
	public final MaterialButton buttonDelete;

	@NonNull
	public final MaterialButton buttonSave;

	/**
	 * Found as a descendant by id, not derived from the root, so it is a different view from
	 * rootView.
	 */
	@NonNull
	public final LinearLayout cityDetailsPage;

	@NonNull
	public final MaterialButton editCoords;

	@NonNull
	public final TextInputEditText editElevation;

	@NonNull
	public final TextInputEditText editTextCountry;

	@NonNull
	public final TextInputEditText editTextPlaceName;

	@NonNull
	public final TextInputEditText editTextState;

	@NonNull
	public final Spinner spinner;

	@NonNull
	public final TextView textView;

	@NonNull
	public final TextInputEditText timezone;

	/**
	 * The eleven child references arrive in the order bind finds them, each already checked for
	 * null.
	 */
	private CityDetailsFragmentBinding(
			@NonNull ScrollView rootView,
			@NonNull MaterialButton buttonDelete,
			@NonNull MaterialButton buttonSave,
			@NonNull LinearLayout cityDetailsPage,
			@NonNull MaterialButton editCoords,
			@NonNull TextInputEditText editElevation,
			@NonNull TextInputEditText editTextCountry,
			@NonNull TextInputEditText editTextPlaceName,
			@NonNull TextInputEditText editTextState,
			@NonNull Spinner spinner,
			@NonNull TextView textView,
			@NonNull TextInputEditText timezone
	) {
		this.rootView = rootView;
		this.buttonDelete = buttonDelete;
		this.buttonSave = buttonSave;
		this.cityDetailsPage = cityDetailsPage;
		this.editCoords = editCoords;
		this.editElevation = editElevation;
		this.editTextCountry = editTextCountry;
		this.editTextPlaceName = editTextPlaceName;
		this.editTextState = editTextState;
		this.spinner = spinner;
		this.textView = textView;
		this.timezone = timezone;
	}

	@Override
	@NonNull
	public ScrollView getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CityDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates without a parent, so the returned root is detached and its XML layout_
		// attributes are dropped.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CityDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// attachToRoot is false so the inflater returns the ScrollView itself; with true it would
		// return the parent, and bind would look in the wrong tree.
		View root = inflater.inflate(R.layout.city_details_fragment, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CityDetailsFragmentBinding bind(@NonNull View rootView) {
		int id;
		// id always names the lookup in progress. Each of the eleven checks can break out, and the
		// throw after the block reports whichever id was set last.
		missingId: {
			id = R.id.buttonDelete;
			// findChildViewById yields null for an absent id. The cast throws ClassCastException
			// when a view exists but is not a MaterialButton.
			MaterialButton buttonDelete = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
			if (buttonDelete == null) {
				break missingId;
			}

			id = R.id.buttonSave;
			MaterialButton buttonSave = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
			if (buttonSave == null) {
				break missingId;
			}

			id = R.id.city_details_page;
			LinearLayout cityDetailsPage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (cityDetailsPage == null) {
				break missingId;
			}

			id = R.id.editCoords;
			MaterialButton editCoords = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
			if (editCoords == null) {
				break missingId;
			}

			id = R.id.editElevation;
			TextInputEditText editElevation = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (editElevation == null) {
				break missingId;
			}

			id = R.id.editTextCountry;
			TextInputEditText editTextCountry = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (editTextCountry == null) {
				break missingId;
			}

			id = R.id.editTextPlaceName;
			TextInputEditText editTextPlaceName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (editTextPlaceName == null) {
				break missingId;
			}

			id = R.id.editTextState;
			TextInputEditText editTextState = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (editTextState == null) {
				break missingId;
			}

			// The Spinner and the TextView are looked up like the text fields; neither is
			// optional.
			id = R.id.spinner;
			Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
			if (spinner == null) {
				break missingId;
			}

			id = R.id.textView;
			TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (textView == null) {
				break missingId;
			}

			id = R.id.timezone;
			TextInputEditText timezone = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (timezone == null) {
				break missingId;
			}

			// Reached only when all eleven lookups succeeded; the root is cast to ScrollView here,
			// so a root of another type fails only at this step.
			return new CityDetailsFragmentBinding((ScrollView) rootView, buttonDelete, buttonSave, cityDetailsPage,
					editCoords, editElevation, editTextCountry, editTextPlaceName, editTextState, spinner, textView,
					timezone);
		}
		// getResourceName returns package:id/entry, e.g. "net.melvoro.android:id/timezone".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
