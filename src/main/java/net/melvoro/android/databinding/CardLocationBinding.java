/*
 * Binds the card_location layout: a LinearLayout root holding a RelativeLayout, btnGpsContainer,
 * and a LinearLayout, gpsPermissionOk. bind resolves the two children by id and reuses the root as
 * cardLocation. It throws NullPointerException naming the first id not found, and both inflate
 * overloads route through it.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * A view binding for layout card_location.xml
 */
public final class CardLocationBinding implements ViewBinding {
	/**
	 * Returned by getRoot; the cardLocation field holds the same reference.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final RelativeLayout btnGpsContainer;

	@NonNull
	public final LinearLayout cardLocation;

	@NonNull
	public final LinearLayout gpsPermissionOk;

	private CardLocationBinding(
			@NonNull LinearLayout rootView,
			@NonNull RelativeLayout btnGpsContainer,
			@NonNull LinearLayout cardLocation,
			@NonNull LinearLayout gpsPermissionOk
	) {
		this.rootView = rootView;
		this.btnGpsContainer = btnGpsContainer;
		this.cardLocation = cardLocation;
		this.gpsPermissionOk = gpsPermissionOk;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CardLocationBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CardLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Inflated unattached so the returned view is the layout root. It is added to parent only
		// when attachToParent is true.
		View root = inflater.inflate(R.layout.card_location, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CardLocationBinding bind(@NonNull View rootView) {
		int id;
		// id is set before every lookup and left unchanged on break, so the message below reports
		// exactly the view that failed. If btn_gps_container is missing, gps_permission_ok is
		// never looked up.
		missingId: {
			id = R.id.btn_gps_container;
			RelativeLayout btnGpsContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnGpsContainer == null) {
				break missingId;
			}

			LinearLayout cardLocation = (LinearLayout) rootView;

			id = R.id.gps_permission_ok;
			LinearLayout gpsPermissionOk = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (gpsPermissionOk == null) {
				break missingId;
			}

			return new CardLocationBinding((LinearLayout) rootView, btnGpsContainer, cardLocation, gpsPermissionOk);
		}
		// Reached only through a break, never after the binding has been returned.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
