package com.alrerix.fensmovil.vista.popupmenu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;

/**
 * One popup menu entry: icon, title and click listener, written into its view by inject.
 */
public class QActionItem {

	private Drawable icon;

	private String title;

	private View view;

	private QActionClickListener listener;

	/**
	 * Constructor.
	 */
	public QActionItem() {
	}

	/**
	 * Constructor
	 *
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public QActionItem(Drawable icon) {
		this.icon = icon;
	}

//
//	---------------------------------------------------------------------------
// Getters & Setters
//	

	/**
	 * Set action title.
	 *
	 * @param title
	 *            action title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Get action title.
	 *
	 * @return action title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set action icon.
	 *
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Get action icon.
	 * 
	 * @return {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * Set on click listener.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void setOnClickListener(QActionClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Get on click listener.
	 * 
	 * @return Listener
	 */
	public QActionClickListener getListener() {
		return this.listener;
	}

	/**
	 * Set view.
	 * 
	 * @param view
	 *            {@link View}
	 */
	protected void setView(View view) {
		// Must be set before invalidate, which uses the view without a null check.
		this.view = view;
	}

	/**
	 * Get action view.
	 * 
	 * @return action {@link View}
	 */
	public View getView() {
		return this.view;
	}

//
//	---------------------------------------------------------------------------
// Helper functions
//	

	/**
	 * Update action item.
	 */
	public void invalidate() {
		this.inject(this.view);
		this.view.invalidate();
	}

	/**
	 * Inject values to view.
	 * 
	 * @param view
	 *            {@link View}
	 */
	protected void inject(View view) {
		// The view must have children with ids icon and title; inject uses both lookups without
		// null checks.
		ImageView iconv = (ImageView) view.findViewById(R.id.icon);
		TextView titlev = (TextView) view.findViewById(R.id.title);

		// Null fields are skipped, so the view keeps what it showed before instead of being
		// cleared.
		if (this.icon != null)
			iconv.setImageDrawable(this.icon);
		if (this.title != null)
			titlev.setText(this.title);
		// With no listener, any click listener already on the view stays in place.
		if (this.listener != null)
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read at click time, so a listener set later replaces the one in
					// effect.
					listener.onClick(v, QActionItem.this);
				}
			});
	}

//
//	---------------------------------------------------------------------------
// Interf
//

	/**
	 * On click listener interface
	 */
	public interface QActionClickListener {

		/**
		 * On action click
		 * 
		 * @param view
		 *            action view
		 * @param action
		 *            action item
		 */
		void onClick(View view, QActionItem action);

	}
	
}
