/*
 * A payment-channel tile that inflates a card layout with an icon, a label and a corner mark, and
 * lets a caller fill them in. When the channel is unavailable the icon can be drawn in grayscale,
 * and the mark stays hidden until a nonzero mark resource is given.
 */
package com.baidu.gamesdk.pay.cashier.paychannel;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.pay.ResourceUtil;

public class PayChannelItem extends FrameLayout {
	
	private Context context;
	private ImageView iconView;
	private TextView textView;
	private ImageView markView;
	
	public PayChannelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PayChannelItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Inflating with a null root ignores the layout root's own params, so the card is added
		// here with MATCH_PARENT width and WRAP_CONTENT height.
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayout(this.context, "bdp_paycenter_paymode_item_card"), null);
		addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		markView = (ImageView) view.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_iv_payment_ic_mark"));
		// INVISIBLE rather than GONE keeps the mark's space reserved, so tiles with and without a
		// mark keep the same layout.
		markView.setVisibility(View.INVISIBLE);
		iconView = (ImageView) view.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_iv_payment_icon"));
		textView = (TextView) view.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_tv_payment_text"));
	}
	
	public void setIconAndText(Drawable drawable, String text) {
		iconView.setImageDrawable(drawable);
		textView.setText(text);
	}

	public void setIconAndTextEnabled(int drawableId, String text, boolean enabled) {
		Drawable icon = loadIcon(drawableId, enabled);
		iconView.setImageDrawable(icon);
		textView.setText(text);
	}
	
	// 不可用时将图标置灰
	private Drawable loadIcon(int id, boolean enabled) {
		Drawable drawable = context.getResources().getDrawable(id);
        if (!enabled) {
        	// mutate() gives this drawable its own state, so the gray filter does not spread to
        	// other drawables loaded from the same resource; saturation 0 turns every pixel gray.
        	drawable.mutate();
        	ColorMatrix colorMatrix = new ColorMatrix();
        	colorMatrix.setSaturation(0);
        	ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);  
        	drawable.setColorFilter(colorFilter);
        }
        return drawable;
	}
	
	public void setMarkResource(int markId) {
		// A zero id means no mark and leaves the view unchanged, so a mark shown by an earlier
		// call stays visible.
		if (markId != 0) {
			markView.setImageResource(markId);
			markView.setVisibility(View.VISIBLE);
		}
	}

}
