/*
 * Paints the main menu as a column of boxed label images. When a sub-menu is set, it also paints
 * that sub-menu's labels in a box column at the right edge, level with the main entry that opened
 * it. The renderer owns the image arrays and the selection index; this class only stores the
 * arrays it is handed and draws them. Row height comes from Constants.MAX_MENU_HT, so setItems and
 * setSubItems refresh it after the renderer reloads images.
 */
package com.drareto.magicballs;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Vertical image menu; an optional sub-menu is drawn beside the item it belongs to.
public final class menu {

	public Image[]     items;
	public Image[]     subItems;
	/**
	 * Marks by index which main entries show an arrow; entries 1 to 3 open sub-menus. It has five
	 * slots, so items must hold no more than five images.
	 */
	public boolean[]   hasArrow;
	public int         x;
	/**
	 * Top of the first row: title height plus 18, 11 or 5 px, depending on screen height.
	 */
	private int        y;
	public int         itemHeight;
	public int         itemWidth;
	public Image       arrowImage;
	private final MainRenderer renderer;

	public menu(MainRenderer renderer, Image[] items, int x, int itemWidth) {
		this.renderer = renderer;
		this.hasArrow = new boolean[] { false, true, true, true, false };

		this.items = items;
		this.x = x;


		if (Constants.CANVAS_HEIGHT > 190) {
			this.y = Constants.magicBallsTitleImg.getHeight() + 18;
		} else if (Constants.CANVAS_HEIGHT >= 160) {
			this.y = Constants.magicBallsTitleImg.getHeight() + 11;
		} else {// below 160 height
			this.y = Constants.magicBallsTitleImg.getHeight() + 5;
		}
		this.itemWidth = itemWidth;
		try {
			this.arrowImage = Image.createImage("/arrow.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Adds 2 px of padding to the label height.
		this.itemHeight = (Constants.MAX_MENU_HT + 2);
	}

	public void setItems(Image[] loopImage) {
		this.items = loopImage;
		this.itemHeight = (Constants.MAX_MENU_HT + 2);
	}

	public void setSubItems(Image[] subMenuImages) {
		this.subItems = subMenuImages;
		this.itemHeight = (Constants.MAX_MENU_HT + 2);
	}

	/**
	 * The main list gets the highlight only when no sub-menu is open; otherwise currentSelected
	 * indexes the sub-menu and every main row is drawn plain. Rows step by itemHeight plus 5 px,
	 * or plus 3 px on screens 128 px tall or less. With 18 px rows on a 176 px screen, rows start
	 * at y, y+23, y+46 and so on.
	 */
	public void paintItems(Graphics g, int currentSelected) {


		if (Constants.CANVAS_HEIGHT > 190) {
			this.y = Constants.magicBallsTitleImg.getHeight() + 18;
		} else if (Constants.CANVAS_HEIGHT >= 160) {
			this.y = Constants.magicBallsTitleImg.getHeight() + 11;
		} else {// below 160 height
			this.y = Constants.magicBallsTitleImg.getHeight() + 5;
		}

		int offset = 0;
		for(int i = 0; i < this.items.length; i++ )
		{
			if ((this.subItems == null) && (i == currentSelected)) {
				g.setColor(0x6B1400);

				g.fillRect(this.x-1, (this.y + offset )- 1,
						(this.itemWidth+2), ((this.itemHeight+2)));
				g.setColor(0x3E3E85);
				 g.fillRect(this.x, (this.y + offset ),
						 (this.itemWidth+2), ((this.itemHeight+2)));
				g.setColor(0xFFB44E);
				g.fillRect(this.x, (this.y + offset ),
						(this.itemWidth), ((this.itemHeight)));
				
			} else {
			
				g.setColor(0xffffff);
				
				g.fillRect(this.x-1, (this.y + offset )- 1,
						(this.itemWidth+2), ((this.itemHeight+2)));
				
				g.setColor(0x3E3E85);
				g.fillRect(this.x, (this.y + offset),
						this.itemWidth, this.itemHeight);	
				
			}
			g.setColor(0x000000);
			g.drawImage(this.items[i],2 + this.x, this.y + offset + 2, 0);
			// Anchor 6 is VCENTER|LEFT, so the arrow sits 1 px inside the box's right edge and is
			// centred on the row.
			if (this.hasArrow[i] && (this.arrowImage != null)) {
				g.drawImage(this.arrowImage, this.x
						+ this.itemWidth - this.arrowImage.getWidth() - 1,
						this.y + offset + this.itemHeight / 2, 6);
			}
			if (Constants.CANVAS_HEIGHT <= 128)
				offset += this.itemHeight + 3;
			else
				offset += this.itemHeight + 5;
		}
		// The open array is matched by identity to record which main entry owns it, and the
		// sub-menu starts at that entry's row. In the example above the help menu starts at y + 1
		// × 23, right-aligned with 5 px of margin.
		if (this.subItems != null) {
			if (this.subItems == MainRenderer.getHelpImages(renderer)) {
				MainRenderer.setLastSelected(renderer, 1);
			} else if (this.subItems == MainRenderer.getLangImages(renderer)) {
				MainRenderer.setLastSelected(renderer, 2);
			} else if (this.subItems == MainRenderer.getSoundImages(renderer)) {
				MainRenderer.setLastSelected(renderer, 3);
			}

			if (Constants.CANVAS_HEIGHT <= 128) {
				paintSubItems( g, currentSelected, Constants.CANVAS_WIDTH
								- (Constants.MAX_SUBMENU_WIDTH + 5), 
								this.y+(MainRenderer.getLastSelected(renderer) * (this.itemHeight + 3)) );
			}
			else {
				paintSubItems(g, currentSelected, Constants.CANVAS_WIDTH
						- (Constants.MAX_SUBMENU_WIDTH + 5), 
						this.y+(MainRenderer.getLastSelected(renderer) * (this.itemHeight + 5)));
			}
		}
	}

	/**
	 * Draws each sub-menu label in a box MAX_SUBMENU_WIDTH wide, using the same row step as the
	 * main list; the selected row gets the highlight colours.
	 */
	private void paintSubItems(Graphics g,
			int selection, int startX, int startY) {

		this.y = Constants.magicBallsTitleImg.getHeight()
				+ 5;
		int offsetY = 0;

		for (int i = 0; i < this.subItems.length; i++) {
			if (i == selection) {
				g.setColor(0x6B1400);
				
				g.fillRect(startX-1, (startY + offsetY )- 1,
						(Constants.MAX_SUBMENU_WIDTH+2), ((this.itemHeight+2)));
				g.setColor(0x3E3E85);
				 g.fillRect(startX, (startY + offsetY ),
						 (Constants.MAX_SUBMENU_WIDTH+2), ((this.itemHeight+2)));
				g.setColor(0xFFB44E);
				g.fillRect(startX, (startY + offsetY ),
						(Constants.MAX_SUBMENU_WIDTH), ((this.itemHeight)));
				
				
				
				
			} else {
				g.setColor(0xFFB44E);
				g.fillRect(startX-1, (startY + offsetY )- 1,
						(Constants.MAX_SUBMENU_WIDTH+2), ((this.itemHeight+2)));
				
				g.setColor(0x3E3E85);
				g.fillRect(startX, (startY + offsetY),
						Constants.MAX_SUBMENU_WIDTH, this.itemHeight);	
				
			}

			g.setColor(0xffffff);
			g.drawImage(this.subItems[i], startX +2, startY + offsetY + 2, 0);
			if (Constants.CANVAS_HEIGHT <= 128)
				offsetY += this.itemHeight + 3;
			else
				offsetY += this.itemHeight + 5;
		}
	}

	/**
	 * Returns zero when no array is set; keyPressed uses these counts as wrap limits.
	 */
	public int getItemCount() {
		if (this.items != null)
			return this.items.length;
		return 0;
	}

	public int getSubItemCount() {
		if (this.subItems != null)
			return this.subItems.length;
		return 0;
	}
}
