/*
 * Binds the card_notifications layout, a LinearLayout root holding btnGpsContainer (a
 * RelativeLayout) and notificationsPermissionOk (a LinearLayout). bind looks them up in that order
 * and treats the root as cardLocation. It throws NullPointerException with the resource name of
 * the first missing id. It has the same shape and field names as CardLocationBinding except for
 * the permission view and the layout it inflates.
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
 * A view binding for layout card_notifications.xml
 */
public final class CardNotificationsBinding implements ViewBinding {
	/**
	 * getRoot hands this back; cardLocation refers to the same view.
	 */
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final RelativeLayout btnGpsContainer;

	@NonNull
	public final LinearLayout cardLocation;

	@NonNull
	public final LinearLayout notificationsPermissionOk;

	private CardNotificationsBinding(
			@NonNull LinearLayout rootView,
			@NonNull RelativeLayout btnGpsContainer,
			@NonNull LinearLayout cardLocation,
			@NonNull LinearLayout notificationsPermissionOk
	) {
		this.rootView = rootView;
		this.btnGpsContainer = btnGpsContainer;
		this.cardLocation = cardLocation;
		this.notificationsPermissionOk = notificationsPermissionOk;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static CardNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
		// A null parent means the root is created detached and without parent-derived layout
		// parameters.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CardNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Returns the layout root, not the parent, because attachToRoot is false; addView then
		// attaches it only on request.
		View root = inflater.inflate(R.layout.card_notifications, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CardNotificationsBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// The id is recorded before the lookup so that a null result can be reported by name
			// below.
			id = R.id.btn_gps_container;
			RelativeLayout btnGpsContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnGpsContainer == null) {
				break missingId;
			}

			// No lookup here: the root is cast directly, so a root that is not a LinearLayout
			// raises ClassCastException rather than the missing-view error.
			LinearLayout cardLocation = (LinearLayout) rootView;

			id = R.id.notifications_permission_ok;
			LinearLayout notificationsPermissionOk = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (notificationsPermissionOk == null) {
				break missingId;
			}

			return new CardNotificationsBinding((LinearLayout) rootView, btnGpsContainer, cardLocation,
					notificationsPermissionOk);
		}
		// Gives e.g. "net.melvoro.android:id/notifications_permission_ok".
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
