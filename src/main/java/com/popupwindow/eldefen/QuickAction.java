package com.popupwindow.eldefen;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.music.djmusic.R;

/**
 * A popup holding a row of the added icons, shown just below its anchor. A tap on an icon calls
 * the listener with the icon's position and action id, then closes the popup.
 */
public class QuickAction {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private Context context;
	private PopupWindow window;
	private LinearLayout track;
	private OnActionItemClickListener listener;
	private int animStyle = 0;
	private int count = 0;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.quick_action, null);
		track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		final int pos = count++;
		final int actionId = action.getActionId();
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(action.getIcon());
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionId);
				}
				window.dismiss();
			}
		});
		track.addView(icon);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// A nonzero style grows the popup in as a dialog does; 0 keeps the plain popup.
		window.setAnimationStyle(animStyle == 0 ? -1 : android.R.style.Animation_Dialog);
		window.showAsDropDown(anchor);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
