/*
 * Builds and launches guided help overlays for several parts of the app. Each show method creates
 * ShowCaseCell objects and places each one on a grid by column and row. A cell can span several
 * columns or rows and can carry text, an image, a button with an action, and gradient settings.
 * Cells are grouped into ShowCaseScreen objects that each have a display time and a display order.
 * Those screens are added to a ShowCaseUI sized to the device screen, which is validated and then
 * shown. The stored context supplies every localized string and is passed to each ShowCaseUI call.
 */
package com.welvenia.bbm.tools.help;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.tools.showcase.ShowCaseCell;
import com.welvenia.bbm.tools.showcase.ShowCaseScreen;
import com.welvenia.bbm.tools.showcase.ShowCaseUI;

/**
 * Construct with a non-null context before calling any show method, because each method either
 * calls context.getString or passes the context on to ShowCaseUI.
 */
public class MyHelpManager {
	
	/**
	 * Used for every string-resource lookup and handed to ShowCaseUI. It is package-private, so
	 * classes in this package can read or replace it between calls.
	 */
	Context context;
	/**
	 * Set only by the two-argument constructor. The show methods take their own id parameter for
	 * ShowCaseUI rather than reading this field.
	 */
	String idUI;

	public MyHelpManager(Context context, String idUI){
		this.context=context;
		this.idUI=idUI;
	}
	
	/**
	 * Leaves idUI at its default of null. Every show method still receives the id it gives to
	 * ShowCaseUI as a parameter.
	 */
	public MyHelpManager(Context context){
		this.context=context;
	}
	
	/**
	 * Builds two screens. The first has seven numbered labels spread over rows 0 to 2, a five-line
	 * description below them, and NEXT and got-it buttons on row 9. The second has the got-it
	 * button and a GIF image.
	 */
	public void showAccueilHelp3(String id){
		// This is a button-only cell at column 0, row 9. The NEXT cell sits at column 4 on the
		// same row, so the two buttons sit at the two ends of the columns used here. Its text is
		// empty and hidden, and only the got_it string labels the button.
		ShowCaseCell sCellGotIt = new ShowCaseCell();
		sCellGotIt.setText("");
		sCellGotIt.setShowText(false);
		sCellGotIt.setShowImg(false);
		sCellGotIt.setImgId("5");
		sCellGotIt.setShowButton(true);
		sCellGotIt.setOpaque(false);
		sCellGotIt.setButtonText(context.getString(R.string.got_it));
		sCellGotIt.setActionButton(ShowCaseCell.ACTION_BUTTON_GOT_IT);
		sCellGotIt.setCellCol(0);
		sCellGotIt.setCellRow(9);
		sCellGotIt.setGradientPositionX(4);
		sCellGotIt.setGradientPositionY(5);
		sCellGotIt.setGradientRadius(50);
		
		
		ShowCaseCell sCell00 = new ShowCaseCell();
		sCell00.setText("1");
		sCell00.setShowText(true);
		sCell00.setShowImg(false);
		sCell00.setImgId("5");
		sCell00.setShowButton(false);
		sCell00.setOpaque(false);
		sCell00.setButtonText("");
		sCell00.setActionButton(0);
		sCell00.setCellCol(3);
		sCell00.setCellRow(0);
		sCell00.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell00.setGradientPositionX(5);
		sCell00.setGradientPositionY(5);
		sCell00.setGradientRadius(40);
		
		// Each numbered label uses text of the form "\n" plus a digit, so the digit starts on the
		// second line of its cell, centered by Gravity.CENTER_HORIZONTAL. The labels pass action 0
		// and show no button or image. They differ only in position, span and gradient values.
		ShowCaseCell sCellFirst = new ShowCaseCell();
		sCellFirst.setText("\n1");
		sCellFirst.setShowText(true);
		sCellFirst.setShowImg(false);
		sCellFirst.setImgId("5");
		sCellFirst.setShowButton(false);
		sCellFirst.setOpaque(false);
		sCellFirst.setButtonText("");
		sCellFirst.setActionButton(0);
		sCellFirst.setCellCol(0);
		sCellFirst.setCellRow(0);
		sCellFirst.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCellFirst.setGradientPositionX(4);
		sCellFirst.setGradientPositionY(5);
		sCellFirst.setGradientRadius(60);
		
		ShowCaseCell sCell03 = new ShowCaseCell();
		sCell03.setText("\n2");
		sCell03.setShowText(true);
		sCell03.setShowImg(false);
		sCell03.setImgId("5");
		sCell03.setShowButton(false);
		sCell03.setOpaque(false);
		sCell03.setButtonText("");
		sCell03.setActionButton(0);
		sCell03.setCellCol(3);
		sCell03.setCellRow(0);
		sCell03.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell03.setGradientPositionX(5);
		sCell03.setGradientPositionY(5);
		sCell03.setGradientRadius(40);
		
		ShowCaseCell sCell04 = new ShowCaseCell();
		sCell04.setText("\n3");
		sCell04.setShowText(true);
		sCell04.setShowImg(false);
		sCell04.setImgId("5");
		sCell04.setShowButton(false);
		sCell04.setOpaque(false);
		sCell04.setButtonText("");
		sCell04.setActionButton(0);
		sCell04.setCellCol(4);
		sCell04.setCellRow(0);
		sCell04.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell04.setGradientPositionX(5);
		sCell04.setGradientPositionY(5);
		sCell04.setGradientRadius(70);
		
		ShowCaseCell sCell10 = new ShowCaseCell();
		sCell10.setText("\n4");
		sCell10.setShowText(true);
		sCell10.setShowImg(false);
		sCell10.setImgId("5");
		sCell10.setShowButton(false);
		sCell10.setOpaque(false);
		sCell10.setButtonText("");
		sCell10.setActionButton(0);
		sCell10.setCellCol(0);
		sCell10.setCellRow(1);
		sCell10.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell10.setGradientPositionX(5);
		sCell10.setGradientPositionY(4);
		sCell10.setGradientRadius(40);
		
		// Starts at column 1 with a width of 3, so it covers columns 1, 2 and 3. That fills row 1
		// between label 4 at column 0 and label 6 at column 4. Its gradient radius of 90 is the
		// largest of any label here.
		ShowCaseCell sCell113 = new ShowCaseCell();
		sCell113.setText("\n5");
		sCell113.setShowText(true);
		sCell113.setShowImg(false);
		sCell113.setImgId("5");
		sCell113.setShowButton(false);
		sCell113.setOpaque(false);
		sCell113.setButtonText("");
		sCell113.setActionButton(0);
		sCell113.setCellCol(1);
		sCell113.setCellRow(1);
		sCell113.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell113.setCellWidth(3);	
		sCell113.setGradientPositionX(5);
		sCell113.setGradientPositionY(1);
		sCell113.setGradientRadius(90);
		
		ShowCaseCell sCell14 = new ShowCaseCell();
		sCell14.setText("\n6");
		sCell14.setShowText(true);
		sCell14.setShowImg(false);
		sCell14.setImgId("5");
		sCell14.setShowButton(false);
		sCell14.setOpaque(false);
		sCell14.setButtonText("");
		sCell14.setActionButton(0);
		sCell14.setCellCol(4);
		sCell14.setCellRow(1);
		sCell14.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell14.setGradientPositionX(5);
		sCell14.setGradientPositionY(4);
		sCell14.setGradientRadius(40);
		
		// Label 7 is the only cell on row 2 of the first screen, placed at column 2, the middle of
		// columns 0 to 4.
		ShowCaseCell sCell22 = new ShowCaseCell();
		sCell22.setText("\n7");
		sCell22.setShowText(true);
		sCell22.setShowImg(false);
		sCell22.setImgId("5");
		sCell22.setShowButton(false);
		sCell22.setOpaque(false);
		sCell22.setButtonText("");
		sCell22.setActionButton(0);
		sCell22.setCellCol(2);
		sCell22.setCellRow(2);
		sCell22.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell22.setGradientPositionX(5);
		sCell22.setGradientPositionY(4);
		sCell22.setGradientRadius(50);
		
		// Five help_accueil_top strings joined by four newlines give a five-line block. Starting
		// at row 4 with a height of 4, it covers rows 4 to 7, leaving row 8 empty above the
		// buttons on row 9. The same five-string text is also built in showAccueilHelp2,
		// showAccueilHelp and showNewStatementHelp.
		ShowCaseCell sCellDescrip = new ShowCaseCell();
		sCellDescrip.setText(context.getString(R.string.help_accueil_top_1)+"\n"+
				context.getString(R.string.help_accueil_top_2)+"\n"+
				context.getString(R.string.help_accueil_top_3)+"\n"+
				context.getString(R.string.help_accueil_top_4)+"\n"+
				context.getString(R.string.help_accueil_top_5));
		sCellDescrip.setShowText(true);
		sCellDescrip.setShowImg(false);
		sCellDescrip.setImgId("5");
		sCellDescrip.setShowButton(false);
		sCellDescrip.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCellDescrip.setOpaque(false);
		sCellDescrip.setButtonText("");
		sCellDescrip.setCellHeight(4);
		sCellDescrip.setCellWidth(5);
		sCellDescrip.setCellCol(0);
		sCellDescrip.setCellRow(4);
		sCellDescrip.setGradientPositionX(1);
		sCellDescrip.setGradientPositionY(1);
		sCellDescrip.setGradientRadius(1);
		
		
		// The label is the literal "NEXT" rather than a string resource, so it reads the same in
		// every locale, unlike the got_it text beside it.
		ShowCaseCell sCellNext = new ShowCaseCell();
		sCellNext.setText("");
		sCellNext.setShowText(false);
		sCellNext.setShowImg(false);
		sCellNext.setImgId("5");
		sCellNext.setShowButton(true);
		sCellNext.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCellNext.setOpaque(false);
		sCellNext.setButtonText("NEXT");
		sCellNext.setCellCol(4);
		sCellNext.setCellRow(9);
		sCellNext.setGradientPositionX(5);
		sCellNext.setGradientPositionY(5);
		sCellNext.setGradientRadius(10);
		
		// Shown as a GIF from row 2 with a height of 2, so it covers rows 2 and 3 across a width
		// of 5. Its button text is set, but setShowButton is false.
		ShowCaseCell sCell4 = new ShowCaseCell();
		sCell4.setText("");
		sCell4.setShowText(false);
		sCell4.setShowImg(true);
		sCell4.setShowImgAsGif(true);
		sCell4.setImgId("2130837658");
		sCell4.setShowButton(false);
		sCell4.setOpaque(false);
		sCell4.setButtonText("Button 4");
		sCell4.setCellCol(0);
		sCell4.setCellRow(2);
		sCell4.setCellHeight(2);
		sCell4.setCellWidth(5);
		sCell4.setGradientPositionX(5);
		sCell4.setGradientPositionY(5);
		sCell4.setGradientRadius(80);
		
		// The first screen lists ten cells in this order: the seven numbered labels, the
		// description, then the NEXT and got-it buttons. Its display order is 1, against 2 for
		// shScreen2.
		ShowCaseScreen shScreen = new ShowCaseScreen();
		shScreen.setDisplayTime(10);
		shScreen.setDisplayOrder(1);
		shScreen.addToList(sCellFirst);
		shScreen.addToList(sCell03);
		shScreen.addToList(sCell04);
		shScreen.addToList(sCell10);
		shScreen.addToList(sCell113);
		shScreen.addToList(sCell14);
		shScreen.addToList(sCell22);
		shScreen.addToList(sCellDescrip);
		shScreen.addToList(sCellNext);
		shScreen.addToList(sCellGotIt);
		
		// The same sCellGotIt instance is added here and to shScreen, so any setter change made to
		// it above affects the button on both screens.
		ShowCaseScreen shScreen2 = new ShowCaseScreen();
		shScreen2.setDisplayTime(10);
		shScreen2.setDisplayOrder(2);
		shScreen2.addToList(sCellGotIt);
		shScreen2.addToList(sCell4);
		
		
		// The UI is keyed by the caller's id. Width and height come from the Point returned by
		// MyBbmApplication.getDimScreen, with x as the width and y as the height. The count starts
		// at 0, the canceled flag at false, and the maximum at 3. Screens are added before
		// validateData, and show comes last. Every show method in this class follows that same
		// sequence.
		ShowCaseUI sUI = new ShowCaseUI(context, id);
		Point p=MyBbmApplication.getDimScreen(context, true, true);
		sUI.setHeight(p.y);
		sUI.setWidth(p.x);
		sUI.setNbreShowed(0);
		sUI.setCanceledByUser(false);
		sUI.setMaxShowed(3);
		sUI.addToList(shScreen);
		sUI.addToList(shScreen2);
		sUI.validateData(context);
		sUI.show(context);	
	}
	/**
	 * Builds two screens. The first has a static image over rows 0 to 2, the five-line description
	 * on rows 2 and 3, NEXT at column 4, row 4, and got-it at column 0, row 9. The second has the
	 * got-it button and a GIF image.
	 */
	public void showAccueilHelp2(String id){
		
		//*************** Just - Got it
		ShowCaseCell sCellGotIt = new ShowCaseCell();
		// Unlike the got-it cells in the other methods, this one passes setShowText(true) together
		// with a literal text.
		sCellGotIt.setText("Texto 1");
		sCellGotIt.setShowText(true);
		sCellGotIt.setShowImg(false);
		sCellGotIt.setImgId("5");
		sCellGotIt.setShowButton(true);
		sCellGotIt.setOpaque(false);
		sCellGotIt.setButtonText(context.getString(R.string.got_it));
		sCellGotIt.setActionButton(ShowCaseCell.ACTION_BUTTON_GOT_IT);
		sCellGotIt.setCellCol(0);
		sCellGotIt.setCellRow(9);
		sCellGotIt.setGradientPositionX(5);
		sCellGotIt.setGradientPositionY(5);
		sCellGotIt.setGradientRadius(20);
		
		// setShowImgAsGif(false) is the only false value for this flag in the class. The cell
		// starts at row 0 with a height of 3, so it covers rows 0 to 2 across a width of 5.
		ShowCaseCell sCell2 = new ShowCaseCell();
		sCell2.setText("Texto 2");
		sCell2.setShowText(false);
		sCell2.setShowImg(true);
		sCell2.setShowImgAsGif(false);
		sCell2.setImgId("2130837627");
		sCell2.setShowButton(false);
		sCell2.setOpaque(false);
		sCell2.setButtonText("Button 2");
		sCell2.setCellCol(0);
		sCell2.setCellRow(0);
		sCell2.setCellHeight(3);
		sCell2.setCellWidth(5);
		sCell2.setGradientPositionX(5);
		sCell2.setGradientPositionY(5);
		sCell2.setGradientRadius(80);
		
		// Starts at row 2 with a height of 2, so it covers rows 2 and 3. Its gradient sits at 0,0
		// with radius 1.
		ShowCaseCell sCell3 = new ShowCaseCell();
		sCell3.setText(context.getString(R.string.help_accueil_top_1)+"\n"+
				context.getString(R.string.help_accueil_top_2)+"\n"+
				context.getString(R.string.help_accueil_top_3)+"\n"+
				context.getString(R.string.help_accueil_top_4)+"\n"+
				context.getString(R.string.help_accueil_top_5));
		sCell3.setShowText(true);
		sCell3.setShowImg(false);
		sCell3.setImgId("5");
		sCell3.setShowButton(false);
		sCell3.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell3.setOpaque(false);
		sCell3.setButtonText("");
		sCell3.setCellHeight(2);
		sCell3.setCellWidth(5);
		sCell3.setCellCol(0);
		sCell3.setCellRow(2);
		sCell3.setGradientPositionX(0);
		sCell3.setGradientPositionY(0);
		sCell3.setGradientRadius(1);
		
		
		// This NEXT button sits on row 4, not on row 9 as in the other methods, and its gradient x
		// of 9 is the largest gradient position in the class.
		ShowCaseCell sCell31 = new ShowCaseCell();
		sCell31.setText("Text 3");
		sCell31.setShowText(false);
		sCell31.setShowImg(false);
		sCell31.setImgId("5");
		sCell31.setShowButton(true);
		sCell31.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell31.setOpaque(false);
		sCell31.setButtonText("NEXT");
		sCell31.setCellCol(4);
		sCell31.setCellRow(4);
		sCell31.setGradientPositionX(9);
		sCell31.setGradientPositionY(5);
		sCell31.setGradientRadius(60);
		
		// A GIF cell covering rows 2 and 3 at full width. It is added only to the second screen.
		ShowCaseCell sCell4 = new ShowCaseCell();
		sCell4.setText("Text 4");
		sCell4.setShowText(false);
		sCell4.setShowImg(true);
		sCell4.setShowImgAsGif(true);
		sCell4.setImgId("2130837658");
		sCell4.setShowButton(false);
		sCell4.setOpaque(false);
		sCell4.setButtonText("Button 4");
		sCell4.setCellCol(0);
		sCell4.setCellRow(2);
		sCell4.setCellHeight(2);
		sCell4.setCellWidth(5);
		sCell4.setGradientPositionX(5);
		sCell4.setGradientPositionY(5);
		sCell4.setGradientRadius(80);
		
		// The first screen holds the image, the description, NEXT and got-it, and its display
		// order is 1.
		ShowCaseScreen shScreen = new ShowCaseScreen();
		shScreen.setDisplayTime(10);
		shScreen.setDisplayOrder(1);
		shScreen.addToList(sCell2);
		shScreen.addToList(sCell3);
		shScreen.addToList(sCell31);
		shScreen.addToList(sCellGotIt);
		
		// The same sCellGotIt instance is added to both screens, so any edit to it above shows up
		// on both.
		ShowCaseScreen shScreen2 = new ShowCaseScreen();
		shScreen2.setDisplayTime(10);
		shScreen2.setDisplayOrder(2);
		shScreen2.addToList(sCellGotIt);
		shScreen2.addToList(sCell4);
		
		
		// Uses the same sizing and starting values as showAccueilHelp3, including a maximum of 3.
		// Validation runs after both screens are added and before show.
		ShowCaseUI sUI = new ShowCaseUI(context, id);
		Point p=MyBbmApplication.getDimScreen(context, true, true);
		sUI.setHeight(p.y);
		sUI.setWidth(p.x);
		sUI.setNbreShowed(0);
		sUI.setCanceledByUser(false);
		sUI.setMaxShowed(3);
		sUI.addToList(shScreen);
		sUI.addToList(shScreen2);
		sUI.validateData(context);
		sUI.show(context);	
		
		
	}
	
	/**
	 * Builds two screens, each pairing an image block with a text block, with every gradient
	 * position and radius set to 0. The first has a GIF over rows 1 to 4 above text on rows 5 to
	 * 7, plus NEXT at column 4, row 9. The second swaps the layout: list text on rows 1 to 4 above
	 * a GIF on rows 5 to 7, with OK at column 4 and got-it at column 0 on row 9.
	 */
	public void showAccueilHelp(String id){	
		
		// Starts at row 1 with a height of 4, so it covers rows 1 to 4 across a width of 5,
		// directly above sCell3.
		ShowCaseCell sCell2 = new ShowCaseCell();
		sCell2.setText("");
		sCell2.setShowText(false);
		sCell2.setShowImg(true);
		sCell2.setShowImgAsGif(true);
		sCell2.setImgId("2130837659");
		sCell2.setShowButton(false);
		sCell2.setOpaque(false);
		sCell2.setButtonText("");
		sCell2.setCellCol(0);
		sCell2.setCellRow(1);
		sCell2.setCellHeight(4);
		sCell2.setCellWidth(5);
		sCell2.setGradientPositionX(0);
		sCell2.setGradientPositionY(0);
		sCell2.setGradientRadius(0);
		
		// Starts at row 5 with a height of 3, so it covers rows 5 to 7, just below the image in
		// sCell2 and above the button row 9.
		ShowCaseCell sCell3 = new ShowCaseCell();
		sCell3.setText(context.getString(R.string.help_accueil_top_1)+"\n"+
				context.getString(R.string.help_accueil_top_2)+"\n"+
				context.getString(R.string.help_accueil_top_3)+"\n"+
				context.getString(R.string.help_accueil_top_4)+"\n"+
				context.getString(R.string.help_accueil_top_5));
		sCell3.setShowText(true);
		sCell3.setShowImg(false);
		sCell3.setImgId("5");
		sCell3.setShowButton(false);
		sCell3.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell3.setOpaque(false);
		sCell3.setButtonText("");
		sCell3.setCellCol(0);
		sCell3.setCellRow(5);
		sCell3.setCellHeight(3);
		sCell3.setCellWidth(5);
		sCell3.setGradientPositionX(0);
		sCell3.setGradientPositionY(0);
		sCell3.setGradientRadius(0);
		
		ShowCaseCell sCell31 = new ShowCaseCell();
		sCell31.setText("Text 3");
		sCell31.setShowText(false);
		sCell31.setShowImg(false);
		sCell31.setImgId("5");
		sCell31.setShowButton(true);
		sCell31.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell31.setOpaque(false);
		sCell31.setButtonText("NEXT");
		sCell31.setCellCol(4);
		sCell31.setCellRow(9);
		sCell31.setGradientPositionX(0);
		sCell31.setGradientPositionY(0);
		sCell31.setGradientRadius(0);
		
		// Takes the same rows 5 to 7 as sCell3 but is added only to the second screen, so the two
		// never appear together.
		ShowCaseCell sCell4 = new ShowCaseCell();
		sCell4.setText("Text 4");
		sCell4.setShowText(false);
		sCell4.setShowImg(true);
		sCell4.setShowImgAsGif(true);
		sCell4.setImgId("2130837658");
		sCell4.setShowButton(false);
		sCell4.setOpaque(false);
		sCell4.setButtonText("Button 4");
		sCell4.setCellCol(0);
		sCell4.setCellRow(5);
		sCell4.setCellHeight(3);
		sCell4.setCellWidth(5);
		sCell4.setGradientPositionX(0);
		sCell4.setGradientPositionY(0);
		sCell4.setGradientRadius(0);

		
		// Five help_accueil_list strings joined by four newlines give five lines. They fill rows 1
		// to 4, the same span that sCell2 takes on the first screen.
		ShowCaseCell sCell41 = new ShowCaseCell();
		sCell41.setText(
				context.getString(R.string.help_accueil_list_1)+"\n"+
				context.getString(R.string.help_accueil_list_2)+"\n"+
				context.getString(R.string.help_accueil_list_3)+"\n"+
				context.getString(R.string.help_accueil_list_4)+"\n"+
				context.getString(R.string.help_accueil_list_5));
		sCell41.setShowText(true);
		sCell41.setShowImg(false);
		sCell41.setImgId("5");
		sCell41.setShowButton(false);
		sCell41.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell41.setOpaque(false);
		sCell41.setButtonText("");
		sCell41.setCellCol(0);
		sCell41.setCellRow(1);
		sCell41.setCellHeight(4);
		sCell41.setCellWidth(5);
		sCell41.setGradientPositionX(0);
		sCell41.setGradientPositionY(0);
		sCell41.setGradientRadius(0);
		
		
		//************** Just - Got it
		ShowCaseCell sCellGotIt = new ShowCaseCell();
		sCellGotIt.setText("Texto 1");
		sCellGotIt.setShowText(false);
		sCellGotIt.setShowImg(false);
		sCellGotIt.setImgId("5");
		sCellGotIt.setShowButton(true);
		sCellGotIt.setOpaque(false);
		sCellGotIt.setButtonText(context.getString(R.string.got_it));
		sCellGotIt.setActionButton(ShowCaseCell.ACTION_BUTTON_GOT_IT);
		sCellGotIt.setCellCol(0);
		sCellGotIt.setCellRow(9);
		sCellGotIt.setGradientPositionX(0);
		sCellGotIt.setGradientPositionY(0);
		sCellGotIt.setGradientRadius(0);
		
		ShowCaseCell sCellOK = new ShowCaseCell();
		sCellOK.setText("Texto 1");
		sCellOK.setShowText(false);
		sCellOK.setShowImg(false);
		sCellOK.setImgId("5");
		sCellOK.setShowButton(true);
		sCellOK.setOpaque(false);
		sCellOK.setButtonText(context.getString(R.string.ok));
		sCellOK.setActionButton(ShowCaseCell.ACTION_BUTTON_OK);
		sCellOK.setCellCol(4);
		sCellOK.setCellRow(9);
		sCellOK.setGradientPositionX(0);
		sCellOK.setGradientPositionY(0);
		sCellOK.setGradientRadius(0);
		
		// The first screen has only sCell31 with setShowButton(true), so NEXT is its only button.
		// It has no got-it or OK cell.
		ShowCaseScreen shScreen = new ShowCaseScreen();
		shScreen.setDisplayTime(10);
		shScreen.setDisplayOrder(1);
		shScreen.addToList(sCell2);
		shScreen.addToList(sCell3);
		shScreen.addToList(sCell31);
		
		// The second screen has four cells: the OK and got-it buttons, the list text and the GIF.
		ShowCaseScreen shScreen2 = new ShowCaseScreen();
		shScreen2.setDisplayTime(10);
		shScreen2.setDisplayOrder(2);
		shScreen2.addToList(sCellOK);
		shScreen2.addToList(sCellGotIt);
		shScreen2.addToList(sCell41);
		shScreen2.addToList(sCell4);
		
		// Sizing and starting values match the other methods except the maximum, which is 33 here
		// against 3 in showAccueilHelp3, showAccueilHelp2 and showNewStatementHelp.
		ShowCaseUI sUI = new ShowCaseUI(context, id);
		Point p=MyBbmApplication.getDimScreen(context, true, true);
		sUI.setHeight(p.y);
		sUI.setWidth(p.x);
		sUI.setNbreShowed(0);
		sUI.setCanceledByUser(false);
		sUI.setMaxShowed(33);
		sUI.addToList(shScreen);
		sUI.addToList(shScreen2);
		sUI.validateData(context);
		sUI.show(context);	
			
		
	
	}
	
/**
 * Follows the same two-screen pattern as showAccueilHelp, using help_expense strings and all-zero
 * gradients. The first screen has a GIF on rows 1 to 4, six lines of text on rows 5 to 7, and
 * NEXT. The second has five detail lines on rows 1 to 3, a detail GIF on rows 4 to 7, and the OK
 * and got-it buttons on row 9.
 */
public void showExpenseHelp(String id){	
		
		ShowCaseCell sCell = new ShowCaseCell();
		sCell.setText("");
		sCell.setShowText(false);
		sCell.setShowImg(true);
		sCell.setShowImgAsGif(true);
		sCell.setImgId("2130837661");
		sCell.setShowButton(false);
		sCell.setOpaque(false);
		sCell.setButtonText("");
		sCell.setCellCol(0);
		sCell.setCellRow(1);
		sCell.setCellHeight(4);
		sCell.setCellWidth(5);
		sCell.setGradientPositionX(0);
		sCell.setGradientPositionY(0);
		sCell.setGradientRadius(0);
		
		//*****Instructions - Show Descrip
		ShowCaseCell sCell2 = new ShowCaseCell();
		// Six help_expense strings joined by five newlines make six lines. They are placed in a
		// cell that starts at row 5 with a height of 3, so it covers rows 5 to 7.
		sCell2.setText(context.getString(R.string.help_expense_1)+"\n"+
				context.getString(R.string.help_expense_2)+"\n"+
				context.getString(R.string.help_expense_3)+"\n"+
				context.getString(R.string.help_expense_4)+"\n"+
				context.getString(R.string.help_expense_5)+"\n"+
				context.getString(R.string.help_expense_6));
		sCell2.setShowText(true);
		sCell2.setShowImg(false);
		sCell2.setImgId("5");
		sCell2.setShowButton(false);
		sCell2.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell2.setOpaque(false);
		sCell2.setButtonText("");
		sCell2.setCellCol(0);
		sCell2.setCellRow(5);
		sCell2.setCellHeight(3);
		sCell2.setCellWidth(5);
		sCell2.setGradientPositionX(0);
		sCell2.setGradientPositionY(0);
		sCell2.setGradientRadius(0);
		
		// The NEXT button at column 4, row 9 is the only cell on the first screen with
		// setShowButton(true).
		ShowCaseCell sCell3 = new ShowCaseCell();
		sCell3.setText("Text 3");
		sCell3.setShowText(false);
		sCell3.setShowImg(false);
		sCell3.setImgId("5");
		sCell3.setShowButton(true);
		sCell3.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell3.setOpaque(false);
		sCell3.setButtonText("NEXT");
		sCell3.setCellCol(4);
		sCell3.setCellRow(9);
		sCell3.setGradientPositionX(0);
		sCell3.setGradientPositionY(0);
		sCell3.setGradientRadius(0);
		
		// Starts at row 4 with a height of 4, so it covers rows 4 to 7. That places it right under
		// sCell5 on rows 1 to 3 and above the buttons on row 9.
		ShowCaseCell sCellImgDetails = new ShowCaseCell();
		sCellImgDetails.setText("Text 4");
		sCellImgDetails.setShowText(false);
		sCellImgDetails.setShowImg(true);
		sCellImgDetails.setShowImgAsGif(true);
		sCellImgDetails.setImgId("2130837660");
		sCellImgDetails.setShowButton(false);
		sCellImgDetails.setOpaque(false);
		sCellImgDetails.setButtonText("Button 4");
		sCellImgDetails.setCellCol(0);
		sCellImgDetails.setCellRow(4);
		sCellImgDetails.setCellHeight(4);
		sCellImgDetails.setCellWidth(5);
		sCellImgDetails.setGradientPositionX(0);
		sCellImgDetails.setGradientPositionY(0);
		sCellImgDetails.setGradientRadius(0);
		
		//**************** Guide details
		ShowCaseCell sCell5 = new ShowCaseCell();
		sCell5.setText(
				context.getString(R.string.help_expense_detail_1)+"\n"+
				context.getString(R.string.help_expense_detail_2)+"\n"+
				context.getString(R.string.help_expense_detail_3)+"\n"+
				context.getString(R.string.help_expense_detail_4)+"\n"+
				context.getString(R.string.help_expense_detail_5));
		sCell5.setShowText(true);
		sCell5.setShowImg(false);
		sCell5.setImgId("5");
		sCell5.setShowButton(false);
		sCell5.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCell5.setOpaque(false);
		sCell5.setButtonText("");
		sCell5.setCellCol(0);
		sCell5.setCellRow(1);
		sCell5.setCellHeight(3);
		sCell5.setCellWidth(5);
		sCell5.setGradientPositionX(0);
		sCell5.setGradientPositionY(0);
		sCell5.setGradientRadius(0);
		
		//*********** CELL GOT IT
		ShowCaseCell sCellGotIt = new ShowCaseCell();
		sCellGotIt.setText("Texto 1");
		sCellGotIt.setShowText(false);
		sCellGotIt.setShowImg(false);
		sCellGotIt.setImgId("5");
		sCellGotIt.setShowButton(true);
		sCellGotIt.setOpaque(false);
		sCellGotIt.setButtonText(context.getString(R.string.got_it));
		sCellGotIt.setActionButton(ShowCaseCell.ACTION_BUTTON_GOT_IT);
		sCellGotIt.setCellCol(0);
		sCellGotIt.setCellRow(9);
		sCellGotIt.setGradientPositionX(0);
		sCellGotIt.setGradientPositionY(0);
		sCellGotIt.setGradientRadius(0);
		
		//********** CELL OK
		ShowCaseCell sCellOK = new ShowCaseCell();
		sCellOK.setText("Texto 1");
		sCellOK.setShowText(false);
		sCellOK.setShowImg(false);
		sCellOK.setImgId("5");
		sCellOK.setShowButton(true);
		sCellOK.setOpaque(false);
		sCellOK.setButtonText(context.getString(R.string.ok));
		sCellOK.setActionButton(ShowCaseCell.ACTION_BUTTON_OK);
		sCellOK.setCellCol(4);
		sCellOK.setCellRow(9);
		sCellOK.setGradientPositionX(0);
		sCellOK.setGradientPositionY(0);
		sCellOK.setGradientRadius(0);
		
		// The first screen holds the image, the six-line text and NEXT, in that order.
		ShowCaseScreen shScreen = new ShowCaseScreen();
		shScreen.setDisplayTime(10);
		shScreen.setDisplayOrder(1);
		shScreen.addToList(sCell);
		shScreen.addToList(sCell2);
		shScreen.addToList(sCell3);
		
		// The second screen holds the detail image, the detail text, OK and got-it. Its display
		// order is 2.
		ShowCaseScreen shScreen2 = new ShowCaseScreen();
		shScreen2.setDisplayTime(10);
		shScreen2.setDisplayOrder(2);
		shScreen2.addToList(sCellImgDetails);
		shScreen2.addToList(sCell5);
		shScreen2.addToList(sCellOK);
		shScreen2.addToList(sCellGotIt);
		
		// Uses the same sequence as the other methods and, like showAccueilHelp, a maximum of 33.
		ShowCaseUI sUI = new ShowCaseUI(context, id);
		Point p=MyBbmApplication.getDimScreen(context, true, true);
		sUI.setHeight(p.y);
		sUI.setWidth(p.x);
		sUI.setNbreShowed(0);
		sUI.setCanceledByUser(false);
		sUI.setMaxShowed(33);
		sUI.addToList(shScreen);
		sUI.addToList(shScreen2);
		sUI.validateData(context);
		sUI.show(context);	
			
		
	}
	
	
	
	/**
	 * Builds a single screen with four cells. Label "1" sits at column 4, row 4, and the
	 * help_accueil_top description covers rows 5 to 8. OK sits at column 4 and got-it at column 0,
	 * both on row 9.
	 */
	public void showNewStatementHelp(String id){
		ShowCaseCell sCellGotIt = new ShowCaseCell();
		sCellGotIt.setText("");
		sCellGotIt.setShowText(false);
		sCellGotIt.setShowImg(false);
		sCellGotIt.setImgId("5");
		sCellGotIt.setShowButton(true);
		sCellGotIt.setOpaque(false);
		sCellGotIt.setButtonText(context.getString(R.string.got_it));
		sCellGotIt.setActionButton(ShowCaseCell.ACTION_BUTTON_GOT_IT);
		sCellGotIt.setCellCol(0);
		sCellGotIt.setCellRow(9);
		sCellGotIt.setGradientPositionX(4);
		sCellGotIt.setGradientPositionY(5);
		sCellGotIt.setGradientRadius(60);
		
		
		
		// The "\n" before the digit puts it on the cell's second line, centered horizontally. Its
		// gradient x of 6 is higher than the gradient x of any other cell in this method.
		ShowCaseCell sCell44 = new ShowCaseCell();
		sCell44.setText("\n1");
		sCell44.setShowText(true);
		sCell44.setShowImg(false);
		sCell44.setImgId("5");
		sCell44.setShowButton(false);
		sCell44.setOpaque(false);
		sCell44.setButtonText("");
		sCell44.setActionButton(0);
		sCell44.setCellCol(4);
		sCell44.setCellRow(4);
		sCell44.setGravityH(Gravity.CENTER_HORIZONTAL);
		sCell44.setGradientPositionX(6);
		sCell44.setGradientPositionY(4);
		sCell44.setGradientRadius(40);
		
		// Starts at row 5 with a height of 4, so it covers rows 5 to 8. That is directly below
		// label 1 on row 4 and directly above the buttons on row 9.
		ShowCaseCell sCellDescrip = new ShowCaseCell();
		sCellDescrip.setText(context.getString(R.string.help_accueil_top_1)+"\n"+
				context.getString(R.string.help_accueil_top_2)+"\n"+
				context.getString(R.string.help_accueil_top_3)+"\n"+
				context.getString(R.string.help_accueil_top_4)+"\n"+
				context.getString(R.string.help_accueil_top_5));
		sCellDescrip.setShowText(true);
		sCellDescrip.setShowImg(false);
		sCellDescrip.setImgId("5");
		sCellDescrip.setShowButton(false);
		sCellDescrip.setActionButton(ShowCaseCell.ACTION_BUTTON_NEXT);
		sCellDescrip.setOpaque(false);
		sCellDescrip.setButtonText("");
		sCellDescrip.setCellHeight(4);
		sCellDescrip.setCellWidth(5);
		sCellDescrip.setCellCol(0);
		sCellDescrip.setCellRow(5);
		sCellDescrip.setGradientPositionX(1);
		sCellDescrip.setGradientPositionY(1);
		sCellDescrip.setGradientRadius(1);
		
		
		// The OK button pairs with sCellGotIt at column 0 on row 9. Its label comes from the ok
		// string resource.
		ShowCaseCell sCellOK = new ShowCaseCell();
		sCellOK.setText("");
		sCellOK.setShowText(false);
		sCellOK.setShowImg(false);
		sCellOK.setImgId("5");
		sCellOK.setShowButton(true);
		sCellOK.setActionButton(ShowCaseCell.ACTION_BUTTON_OK);
		sCellOK.setOpaque(false);
		sCellOK.setButtonText(context.getString(R.string.ok));
		sCellOK.setCellCol(4);
		sCellOK.setCellRow(9);
		sCellOK.setGradientPositionX(5);
		sCellOK.setGradientPositionY(5);
		sCellOK.setGradientRadius(10);
		
		ShowCaseCell sCell4 = new ShowCaseCell();
		sCell4.setText("");
		sCell4.setShowText(false);
		sCell4.setShowImg(true);
		sCell4.setShowImgAsGif(true);
		sCell4.setImgId("2130837658");
		sCell4.setShowButton(false);
		sCell4.setOpaque(false);
		sCell4.setButtonText("Button 4");
		sCell4.setCellCol(0);
		sCell4.setCellRow(2);
		sCell4.setCellHeight(2);
		sCell4.setCellWidth(5);
		sCell4.setGradientPositionX(5);
		sCell4.setGradientPositionY(5);
		sCell4.setGradientRadius(80);
		
		// This is the only screen built for this UI, and it has display order 1.
		ShowCaseScreen shScreen = new ShowCaseScreen();
		shScreen.setDisplayTime(10);
		shScreen.setDisplayOrder(1);
		shScreen.addToList(sCell44);
		shScreen.addToList(sCellDescrip);
		shScreen.addToList(sCellOK);
		shScreen.addToList(sCellGotIt);
		
		
		// Only shScreen is added before validateData and show. Sizing and starting values match
		// showAccueilHelp3, including a maximum of 3.
		ShowCaseUI sUI = new ShowCaseUI(context, id);
		Point p=MyBbmApplication.getDimScreen(context, true, true);
		sUI.setHeight(p.y);
		sUI.setWidth(p.x);
		sUI.setNbreShowed(0);
		sUI.setCanceledByUser(false);
		sUI.setMaxShowed(3);
		sUI.addToList(shScreen);
		sUI.validateData(context);
		sUI.show(context);	
	}
	
	/**
	 * Hands only the stored context to the static ShowCaseUI.showScreeFormat. This method builds
	 * no cells or screens of its own.
	 */
	public void showFormat(String id){
		ShowCaseUI.showScreeFormat(context);
	}
	
	

}
