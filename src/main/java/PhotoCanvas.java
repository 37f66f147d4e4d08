/*
 * Runs an image-editing canvas: screen holds the picture being edited, and on each repaint paint
 * composes a view of it in dispbuf with a blinking cursor, status bars, and the open menu, file
 * browser or palette. Keys and GraphMenu commands become edits of two kinds: some replace screen
 * at once through srcImage; others set a prev flag that drawDisplay previews until select sets the
 * matching draw flag and draw writes it into screen, or abort drops it. Paint tools gather points
 * through click and setPoints and commit in nextPoint. posX/posY place the picture on the display;
 * drawX/drawY name the picture pixel under the cursor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Extends GameCanvas for polled key states, listens to the commands of its GraphMenus through
 * setCommandListener(this), and runs as the cursor blink thread started by starttread.
 */
public class PhotoCanvas extends GameCanvas implements CommandListener, Runnable {
	//===================================================================
	PhotoEditorMIDlet midlet;
	FileBrowser fb;
	Palette palette;
	ImageProperty imageproperty;

	/**
	 * One GraphMenu per menu level; menumode picks which one paint draws and which one select,
	 * moveUp and moveDown drive.
	 */
	GraphMenu editormenu, itemsmenu, effectmenu, mainmenu, rotatemenu,
			toolsmenu, savemenu, editmenu, paintmenu, fastbufmenu, zoommenu;

	/**
	 * The values of menumode for the submenus; 0 is the root menu.
	 */
	int ITEMS_MENU = 1, EFFECTS_MENU = 2, MAIN_MENU = 3, ROTATE_MENU = 4,
			TOOLS_MENU = 5, SAVE_MENU = 6, EDIT_MENU = 7, PAINT_MENU = 8,
			FASTBUF_MENU=9, ZOOM_MENU = 10;
			
	/**
	 * While showmenu is true, keys go to the menu chosen by menumode and the picture ignores them.
	 */
	boolean showmenu = false;
	int menumode = 0;

	Command interfaceCommand, itemsCommand, effectsCommand, openCommand,
			saveCommand, toolsCommand, itemCommand1, itemCommand2, itemCommand3,
			effectCommand1, effectCommand2, effectCommand3, effectCommand4,
			effectCommand5, effectCommand6, effectCommand7, mainCommand1,
			mainCommand2, mainCommand3, mainCommand4, rotateCommand2,
			rotateCommand3, rotateCommand4, rotateCommand5, rotateCommand6,
			toolCommand1, toolCommand2, toolCommand3, toolCommand4,
			toolCommand5, toolCommand6, toolCommand7, toolCommand8, saveCommand1, saveCommand2, saveCommand3,
			editCommand1, editCommand2, editCommand3, editCommand4,
			editCommand5, editCommand6, editCommand7, paintCommand1,
			paintCommand2, paintCommand3, paintCommand4, paintCommand5,
			paintCommand6, paintCommand7, paintCommand8, paintCommand9,
			paintCommand10, paintCommand11, fastbufCommand1, fastbufCommand2, fastbufCommand3, fastbufCommand4,
			zoomCommand1,zoomCommand2,zoomCommand3,zoomCommand4,zoomCommand5;

	/**
	 * Canvas size in pixels, read once in the constructor after full-screen mode is set.
	 */
	int width, height;
	//===================================================================
	Thread thread = null;
	/**
	 * True until starttread launches the blink thread; run loops while it stays false.
	 */
	boolean stopped = true;
	/**
	 * Blink phase flipped by run; paint picks cursor or cursor1, or in zoom a white or black
	 * square, from it.
	 */
	boolean invers = false;
	//===================================================================
	Image srcimage, srcicon, srcframe, srceffect;
	Image lens;
	/**
	 * Lens radius in pixels, kept between 5 and 128 by lensUp and lensDown.
	 */
	int lensR = 40;
	/**
	 * Side of the square cut for the lens, (lensR+1)*2, so 82 for the starting radius 40.
	 */
	int lensW;
	String srcstring = "";
	int stringcolor = 0;
	/**
	 * centerX, centerY hold the display centre; step is the number of pixels moved per scroll.
	 */
	int centerX, centerY, step=1;
	/**
	 * Display position of the picture's centre; scrolling moves the picture under a fixed cursor
	 * by changing these.
	 */
	int posX, posY;
	/**
	 * Picture pixel under the display centre, derived from posX/posY at the start of every paint.
	 */
	int drawX,drawY;
	/**
	 * True: held direction keys scroll continuously through processKeyState. False: one step per
	 * key press, and only while a paint tool is active.
	 */
	boolean scroltype=true;
	//=======================================================================
	Graphics dbuffer;
	/**
	 * Display-sized back buffer that drawDisplay fills and paint copies or zooms onto the screen.
	 */
	Image dispbuf;
	boolean inpaint = false;
	//=======================================================================
	Graphics gbuffer;
	/**
	 * The picture being edited; gbuffer is its Graphics, and every committed edit is drawn through
	 * it.
	 */
	Image screen;
	/**
	 * One-element buffer reused for single-pixel getRGB reads in nextPoint and floodFill.
	 */
	int[] pixels=new int[1];
	/**
	 * Clipboard image filled by copyBuf or the fast buffer and pasted as an icon preview.
	 */
	Image copybuf;
	/**
	 * Whole-picture snapshot kept by the fast buffer menu.
	 */
	Image fastimage=null;
	Image cursor; //Спутик
	Image cursor1; //Спутик инверсный
	//=======================================================================
	boolean fileexplo = true;
	/**
	 * When true, the next srcImage call builds a new screen from its image instead of keeping the
	 * current one.
	 */
	boolean newimage = true;
	//=======================================================================
	boolean previcon = false;
	boolean drawicon = false;
	boolean prevstring = false;
	boolean drawstring = false;
	boolean prevframe = false;
	boolean drawframe = false;
	boolean preveffect = false;
	boolean draweffect = false;
	boolean prevlens = false;
	boolean drawlens = false;
	/**
	 * Gate for the element commits in draw; select sets it together with a draw flag.
	 */
	boolean drawelement=false;
	/**
	 * True while the palette overlay is open; arrows, OK and back then act on the palette.
	 */
	boolean setpalette=false;
	/**
	 * True while a paint tool or Mark is active; PAINTING says which.
	 */
	boolean painting=false;
	boolean mark=false;
	/**
	 * Set by cutBuf so that draw fills the marked rectangle once.
	 */
	boolean cutmark=false;
	/**
	 * Points 1 to 4 of the shape being placed, its box size w1 by h1, and the arc box r1 by r2.
	 */
	int x1,y1,x2,y2,x3,y3,x4,y4,w1,h1,r1,r2;
	/**
	 * Number of points already placed for the current shape; 0 means none yet.
	 */
	int click=0;
	/**
	 * Active tool code; it starts at 0, which equals MARK, and abort sets it to -1 when a tool is
	 * left.
	 */
	int PAINTING=0;
	int MARK=0;
	/**
	 * Zoom factor, 0 for none; ZOOMX2 to ZOOMX16 are the factors the zoom menu offers.
	 */
	int ZOOMSET=0;
	int ZOOMX2=2;
	int ZOOMX4=4;
	int ZOOMX8=8;
	int ZOOMX16=16;
	
	/**
	 * Picture rectangle of the last copy; clearBuf sets it to -1, -1 with zero size.
	 */
	int markX,markY,markW,markH;
	/**
	 * Corner arc width and height for rectangles, and start angle and extent in degrees for arcs;
	 * the defaults 0 and 360 give a full ellipse.
	 */
	int arcrect1=0,arcrect2=0,arcut1=0,arcut2=360;
	//=======================================================================
	boolean drawpaint=false;
	/**
	 * Paint tool codes, final so that draw and drawDisplay can switch on them. MARK and VORTEX
	 * draw nothing there.
	 */
	final int DRAWLINE = 1;
	final int DRAWRECT = 2;
	final int FILLRECT = 3;
	final int DRAWARC = 4;
	final int FILLARC = 5;
	final int DRAWTRIANGLE=6;
	final int FILLTRIANGLE=7;
	final int PEN=8;
	final int BEZIER_3=9;
	final int BEZIER_4=10;
	final int VORTEX = 11;
		
	//=================================================
	Font small_Font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	Font small_bold_Font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	Font medium_Font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);
	Font small_italic_bold_Font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC
			| Font.STYLE_BOLD, Font.SIZE_SMALL);

	int font_medium_Height = medium_Font.getHeight();
	int font_small_Height = small_Font.getHeight();
	int font_small_bold_Height = small_bold_Font.getHeight();

	/**
	 * Margin above and below the file browser: two lines of the medium font.
	 */
	int browser_board = font_medium_Height * 2;

	//=======================================================================
	//=======================================================================
	public void openBrowser(int type) {
		// commandAction passes 1 from openCommand, 2 from itemCommand1 and 3 from itemCommand2.
		fb.setType(type);
		fileexplo = true;
	}

	//=======================================================================
	public void srcImage(Image image) {
		// Only when newimage is set does the image become the picture: a fresh mutable image of
		// its size replaces screen here, and draw below centres the image on it, then clears
		// newimage and srcimage. Otherwise screen is kept and draw leaves srcimage unpainted.
		srcimage = image;
		if (srcimage != null) {
			if (newimage) {
				screen = Image.createImage(srcimage.getWidth(),
						srcimage.getHeight());
			}
		}
		// gbuffer is taken after screen may have been replaced, so draw and later tools write into
		// the current picture, not the old one.
		gbuffer = screen.getGraphics();
		// The view is recentred, so the picture's middle sits under the cursor.
		posX = centerX;
		posY = centerY;
		// A paint tool's pending shape is no part of the new picture: only nextPoint commits it.
		boolean paint = painting;
		painting = false;
		draw(gbuffer); //Рисуем выбранный обьект в буфер экрана
		painting = paint;
		image=null;
		System.gc();
		// Starts the cursor blink thread; later calls do nothing while it runs, because starttread
		// checks stopped.
		starttread();
		// Menu and browser are closed so the new picture shows at once.
		showmenu = false;
		fileexplo = false;
		
	}

	//=======================================================================
	public void srcIcon(Image image) {
		// Makes image the floating icon preview: drawDisplay draws it at the display centre and
		// select commits it at drawX, drawY, the same picture point. While previcon is set,
		// effects, rotations and resizes act on this icon instead of the picture.
		srcicon = image;
		showmenu = false;
		fileexplo = false;
		previcon = true;
	}

	//=======================================================================
	public void srcFrame(Image image) {
		// The frame is resized to the picture's size, previewed at posX, posY and committed at the
		// picture centre, so it lines up with the picture.
		srcframe = ImageEffects.resizeImage(image, screen.getWidth(),
				screen.getHeight(), true);
		showmenu = false;
		fileexplo = false;
		prevframe = true;
	}

	//=======================================================================
	public void srcString(String str) {
		// Shows the text as a preview at the display centre in the palette colour; unlike srcIcon
		// this leaves fileexplo as it is.
		srcstring = str;
		showmenu = false;
		prevstring = true;
	}

	//=======================================================================
	public void stringColor(int color) {
		// Records the colour and closes the palette so keys return to the picture.
		stringcolor = color;
		setpalette=false;
	}

	//=======================================================================
	//=======================================================================
	public void setResize(int w, int h, boolean resizetype) {
		// Resizes the icon preview when one is shown; otherwise it resizes the whole picture, and
		// with newimage set srcImage makes the result the new screen and recentres the view.
		Image image = null;
		if (previcon) {
			srcIcon(ImageEffects.resizeImage(srcicon, w, h, resizetype));
		} else {
			image = ImageEffects.resizeImage(screen, w, h, resizetype);
			newimage = true;
			srcImage(image);
		}
		image=null;
		System.gc();
	}

	//=======================================================================
	//=======================================================================
	public void setEffect(int mode) {
		// With an icon preview the effect is applied to the icon at once. Otherwise the filtered
		// copy of the picture is only previewed as srceffect; select commits it with draw, abort
		// drops it, and until then screen is untouched.
		if (previcon) {
			srcIcon(ImageEffects.setEffect(srcicon, mode));
		} else {
			srceffect = ImageEffects.setEffect(screen, mode);
			showmenu = false;
			preveffect = true;
		}
	}

	//=======================================================================
	//=======================================================================
	public void setCore(int[][] core) {
		// Same preview-then-commit flow as setEffect, using the result of ImageEffects.core for
		// the given core array; unlike setEffect it leaves showmenu unchanged.
		if (previcon) {
			srcIcon(ImageEffects.core(srcicon, core));
		} else {
			srceffect = ImageEffects.core(screen, core);
			preveffect = true;
		}
	}

	/**
	 * Channel change through ImageChanels.chanel, routed like setCore: to the icon preview if one
	 * is shown, else to a previewed srceffect.
	 */
	public void setAdjust(int mode, int val) {
		if (previcon) {
			srcIcon(ImageChanels.chanel(srcicon, mode, val));
		} else {
			srceffect = ImageChanels.chanel(screen, mode, val);
			preveffect = true;
		}
	}

	//=======================================================================
	public void setHistogram(int mode, int val) {
		// Same routing as setAdjust, using ImageChanels.chaingeGistogram.
		if (previcon) {
			srcIcon(ImageChanels.chaingeGistogram(srcicon, mode, val));
		} else {
			srceffect = ImageChanels.chaingeGistogram(screen, mode, val);
			preveffect = true;
		}
	}
	//=======================================================================
	//=======================================================================

	//===================================================================
	public void invertChanels(boolean red, boolean green, boolean blue) {
		if (previcon) {
			srcIcon(ImageChanels.invertChanels(srcicon, red, green, blue));
		} else {
			srceffect = ImageChanels.invertChanels(screen, red, green, blue);
			preveffect = true;
		}
	}
	//===================================================================

	//===================================================================
	public void setRotate(int type) {
		// Maps the menu's type code to a Sprite transform: 2 is TRANS_ROT90, 3 TRANS_ROT270, 4
		// TRANS_ROT180, 5 TRANS_MIRROR, 6 TRANS_MIRROR_ROT180; any other value keeps TRANS_NONE.
		int rot = Sprite.TRANS_NONE;
		if (type == 2) {
			rot = Sprite.TRANS_ROT90;
		} else if (type == 3) {
			rot = Sprite.TRANS_ROT270;
		} else if (type == 4) {
			rot = Sprite.TRANS_ROT180;
		} else if (type == 5) {
			rot = Sprite.TRANS_MIRROR;
		} else if (type == 6) {
			rot = Sprite.TRANS_MIRROR_ROT180;
		}
		if (previcon) {
			srcIcon(imageproperty.rotateImage(srcicon, 0, 0, srcicon.getWidth(),
					srcicon.getHeight(), rot));
		} else {
			// A rotation can swap width and height, so newimage makes srcImage build a screen of
			// the result's size. The change applies at once, with no preview.
			newimage = true;
			srcImage(imageproperty.rotateImage(screen, 0, 0,
					screen.getWidth(), screen.getHeight(), rot));
		}
	}

	//===================================================================
	public void rotateImage(int deg) {
		// Rotation by deg through ImageChanels; like setRotate it replaces the picture
		// immediately.
		if (previcon) {
			srcIcon(ImageChanels.rotateImage(srcicon, deg));
		} else {
			newimage = true;
			srcImage(ImageChanels.rotateImage(screen, deg));
		}
	}

	public Image cutImage(int x, int y, int w, int h) {
		// Copies the w by h region at x, y of screen by drawing screen shifted by -x, -y into a
		// new mutable image. Parts of the region outside the picture keep the new image's initial
		// white. MIDP's createImage throws for a width or height of zero or less, and this method
		// then returns null.
		try {
			Image tmp = Image.createImage(w, h);
			tmp.getGraphics().drawImage(screen, -x, -y,
					Graphics.TOP | Graphics.LEFT);
			return tmp;
		} catch (Exception e) {
			return null;
		}
	}
	
	public Image zoomImage(int size){
		Image img=null;
		// Window width in display pixels: (width-4)/size, halved, doubled, plus 3. That is always
		// odd, so one pixel sits exactly in the middle. For width 240 at size 4: 236/4=59,
		// 59/2=29, 58+3=61.
		int zw=(width-4)/size/2*2+3;
		// Same for the height between the two status bars: height 320 with a 16-pixel bar at size
		// 4 gives 288/4=72, 72/2=36, 72+3=75.
		int zh=(height-font_small_bold_Height*2)/size/2*2+3;
		try{
			img=Image.createImage(zw,zh);
			Graphics g=img.getGraphics();
			g.setColor(0x222426);
			g.fillRect(0,0,zw+3,zh+3);
			// dispbuf is shifted so that the display centre, which lies under the cursor, lands at
			// the window's middle pixel (30, 37 in the example).
			g.drawImage(dispbuf,zw/2-centerX,zh/2-centerY,Graphics.TOP | Graphics.LEFT);
			
			int srcw = img.getWidth();
			int srch = img.getHeight();
			int dstw = zw*size;
			int dsth = zh*size;
			int[] src=new int[srcw*srch];
			img.getRGB(src,0,srcw,0,0,srcw,srch);
			int[] dst=new int[dstw*dsth];
			// Nearest-neighbour scaling: destination row y reads source row y*srch/dsth and column
			// x*srcw/dstw, which come to y/size and x/size because dstw is srcw*size. Each source
			// pixel becomes a size by size block, so 61x75 grows to 244x300 at size 4.
			for(int y=0;y<dsth;y++){
				int sy=y*srch/dsth;
				for(int x=0;x<dstw;x++){
					dst[(dstw*y)+x]=src[(sy*srcw)+(x*srcw/dstw)];
				}
			}
			img=Image.createRGBImage(dst,dstw,dsth,true);
			src=null;
			dst=null;
			System.gc();
			return img;
		}catch(Exception e){ZOOMSET=0;}
		img=null;
		System.gc();
		return null;
	}
	
	public void setLens(){
		// The lens square is one pixel wider than the diameter on each side. lensR 40 gives lensW
		// 82, cut from drawX-41, drawY-41, so the cursor pixel is at its centre. initLens gets the
		// radius and width before imageLens builds the first lens, and drawDisplay rebuilds the
		// lens on every repaint.
		lensW=(lensR+1)*2;
		ImageEffects.initLens(lensR,lensW);
		lens=ImageEffects.imageLens(cutImage(drawX-lensR-1,drawY-lensR-1,lensW,lensW));
		prevlens=true;
	}
	
	public void copyBuf(){
		// The marked rectangle is the box setPoints spans between points 1 and 2, with its
		// top-left corner from minX and minY and its size w1 by h1. Points (10,20) and (40,5) give
		// markX 10, markY 5 and a 30 by 15 area.
		markX=minX();
		markY=minY();
		markW=w1;
		markH=h1;
		// If the two corners share a row or a column, w1 or h1 is 0, cutImage returns null, and
		// copybuf is left empty.
		copybuf=cutImage(markX,markY,markW,markH);
		mark=true;
		// Clearing painting ends the Mark tool after one copy.
		painting=false;
		// Leaving Mark also leaves step-by-step movement, as abort does for the paint tools.
		scroltype=true;
	}
	
	public void pasteBuf(){
		// The buffer becomes a floating icon preview. select commits it at the cursor, and draw
		// then drops srcicon, while copybuf itself stays for further pastes.
		if(copybuf!=null) srcIcon(copybuf);
	}
	
	public void clearBuf(){
		if(copybuf!=null){
			copybuf=null;
		}
		// -1 with zero size records that no area is selected.
		markX=-1;
		markY=-1;
		markW=0;
		markH=0;
		mark=false;
	}
	
	public void cutBuf(){
		// Copies the marked area first. cutmark then makes draw fill the same rectangle on screen
		// with light grey (200, 200, 200) and reset cutmark. Nothing is filled when the copy came
		// back null.
		copyBuf();
		if(!mark) return;
		if(copybuf!=null){
			cutmark=true;
			draw(gbuffer);
		}
	}
	
	public void setPoints(){
		// Called from drawDisplay on every repaint while a tool is active. The point after the
		// placed ones follows the cursor, and the placed ones stay fixed. At click 0 every point
		// moves; at click 1 point 1 stays and the box is measured, so from (10,20) to a cursor at
		// (40,5), w1 and r1 become 30 and h1 and r2 become 15.
		if(click==0){x1=drawX;y1=drawY;x2=drawX;y2=drawY;x3=drawX;y3=drawY;x4=drawX;y4=drawY;w1=0;h1=0;r1=0;r2=0;}
		if(click==1){x2=drawX;y2=drawY;x3=drawX;y3=drawY;x4=drawX;y4=drawY;w1=Math.abs(x1-x2);h1=Math.abs(y1-y2);r1=w1;r2=h1;}
		// From click 2 on, w1 and h1 keep their last values; point 3 is a triangle corner or a
		// Bezier control point, and point 4 is BEZIER_4's second control point.
		if(click==2){x3=drawX;y3=drawY;x4=drawX;y4=drawY;}
		if(click==3){x4=drawX;y4=drawY;}
	}
	
	public int minX(){
		// Left edge of the box spanned by points 1 and 2; with w1 it gives the rectangle used by
		// rectangles, arcs and the mark.
		if(x1<x2) return x1;
		return x2;
	}
	
	public int minY(){
		if(y1<y2) return y1;
		return y2;
	}
	
	public void nextPoint(){
		// Counts one more placed point, then commits once the tool has all it needs: one for PEN
		// and VORTEX, two for lines, rectangles, arcs and MARK, three for triangles and BEZIER_3,
		// four for BEZIER_4. The points come from setPoints in the last drawDisplay, so the commit
		// matches what the preview showed.
		click++;
		if(PAINTING==VORTEX){
			if(click==1){
				// VORTEX reads the colour under the cursor from screen and floods that region with
				// the palette colour.
				screen.getRGB(pixels,0,screen.getWidth(),drawX,drawY,1,1);
				floodFill(pixels[0],palette.getColor(),drawX,drawY);
				// painting is still true here, so abort only resets click to 0 and the tool stays
				// selected for the next shape.
				abort();
			}
		}
		if(PAINTING==MARK){
			if(click==2){
				copyBuf();
				abort();
			}
		}
		if(PAINTING==PEN){
			if(click==1){draw(gbuffer);abort();}
		}
		// draw runs with painting still set, so its switch writes the finished shape into screen
		// before abort resets click.
		if(PAINTING==DRAWLINE||PAINTING==DRAWRECT||PAINTING==FILLRECT||PAINTING==DRAWARC||PAINTING==FILLARC){
			if(click==2){draw(gbuffer);abort();}
		}
		if(PAINTING==DRAWTRIANGLE||PAINTING==FILLTRIANGLE||PAINTING==BEZIER_3){
			if(click==3){draw(gbuffer);abort();}
		}
		if(PAINTING==BEZIER_4){
			if(click==4){draw(gbuffer);abort();}
		}
	}
	
	/**
	 * Converts a picture x to a display x; the picture's left edge sits at posX minus half its
	 * width. With posX 130, width 200 and x 90: 130-(100-90)=120, the display centre.
	 */
	public int showX(int x){
		return posX-((screen.getWidth()/2)-x);
	}
	
	public int showY(int y){
		return posY-((screen.getHeight()/2)-y);
	}

	//===================================================================
	void draw(Graphics g) {
		// Writes pending work into g in a fixed order: a new picture, a grey cut area, the current
		// tool's shape, then any committed element. Callers pass gbuffer, so each step changes
		// screen itself.
		if (newimage) {if(srcimage!=null){
			// screen was created with the same size as srcimage, so drawing it centred fills
			// screen exactly.
			g.drawImage(srcimage, screen.getWidth() / 2, screen.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			newimage = false;
			srcimage=null;
		}}
		if(cutmark){
			g.setColor(200,200,200);
			g.fillRect(markX,markY,markW,markH);
			cutmark=false;
		}
		// Coordinates here are picture coordinates; drawDisplay draws the same shapes through
		// showX and showY.
		if(painting){
			g.setColor(palette.getColor());
			switch(PAINTING){
				case DRAWLINE:g.drawLine(x1,y1,x2,y2);break;
				case DRAWRECT:g.drawRoundRect(minX(),minY(),w1,h1,arcrect1,arcrect2);break;
				case FILLRECT:g.fillRoundRect(minX(),minY(),w1,h1,arcrect1,arcrect2);break;
				// r1 and r2 are the box width and height, arcut1 the start angle and arcut2 the
				// extent in degrees, in the order Graphics.drawArc takes them.
				case DRAWARC:g.drawArc(minX(),minY(),r1,r2,arcut1,arcut2);break;
				case FILLARC:g.fillArc(minX(),minY(),r1,r2,arcut1,arcut2);break;
				case DRAWTRIANGLE:g.drawLine(x1,y1,x2,y2);g.drawLine(x3,y3,x2,y2);g.drawLine(x1,y1,x3,y3);break;
				case FILLTRIANGLE:g.fillTriangle(x1,y1,x2,y2,x3,y3);break;
				// PEN plots one pixel as a zero-length line at point 1.
				case PEN:g.drawLine(x1,y1,x1,y1);break;
				// BEZIER_3 uses point 3 as both control points, and the curve runs from point 1 to
				// point 2.
				case BEZIER_3:drawBezier(g,x1,y1,x3,y3,x3,y3,x2,y2);break;
				case BEZIER_4:drawBezier(g,x1,y1,x3,y3,x4,y4,x2,y2);break;
			}
		}
		if (drawelement) {
			if (drawstring) {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, midlet.FONT_STYLE,
											midlet.FONT_SIZE));
				g.setColor(palette.getColor());
				// The baseline sits at the cursor, centred horizontally, in the midlet's current
				// font style and size.
				g.drawString(srcstring, drawX,drawY, Graphics.BASELINE
						| Graphics.HCENTER);
			}if (drawicon) {
				g.drawImage(srcicon, drawX, drawY,
						Graphics.VCENTER | Graphics.HCENTER);
				// Each committed image is dropped once drawn, so a new srcIcon, srcFrame or effect
				// call must supply another before the next preview.
				srcicon = null;
			}
			if (drawframe) {
				g.drawImage(srcframe, screen.getWidth() / 2,
						screen.getHeight() / 2, Graphics.VCENTER
								| Graphics.HCENTER);
				srcframe = null;
			}
			if (draweffect) {
				g.drawImage(srceffect, screen.getWidth() / 2,
						screen.getHeight() / 2, Graphics.VCENTER
								| Graphics.HCENTER);
				srceffect = null;
			}
			if (drawlens) {
				g.drawImage(lens, drawX,drawY,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			// abort clears every prev and draw flag, so one select commits each element only once.
			abort();
		}
		
		System.gc();
	}
	//===================================================================
	void drawDisplay(Graphics g){
		// Builds the view into dbuffer: dark background, the picture centred at posX, posY, then
		// previews. The clip is the picture's rectangle on the display, since width/2-drawX equals
		// posX minus half the picture width, so previews stay inside the picture; the clip is
		// reset to the full display at the end.
		g.setColor(0x222426);
		g.fillRect(0,0,width,height);
		g.drawImage(screen,posX,posY,Graphics.VCENTER|Graphics.HCENTER);
		g.setClip(width/2-drawX,height/2-drawY,screen.getWidth(),screen.getHeight());
		// setPoints first pulls the moving point to the cursor, then the shape is drawn through
		// showX and showY. Nothing is drawn before the first point is placed.
		if(painting){
			g.setColor(palette.getColor());
			setPoints();
			if(click>0){
				switch(PAINTING){
					case DRAWLINE:g.drawLine(showX(x1),showY(y1),showX(x2),showY(y2));break;
					case DRAWRECT:g.drawRoundRect(showX(minX()),showY(minY()),w1,h1,arcrect1,arcrect2);break;
					case FILLRECT:g.fillRoundRect(showX(minX()),showY(minY()),w1,h1,arcrect1,arcrect2);break;
					case DRAWARC:g.drawArc(showX(minX()),showY(minY()),r1,r2,arcut1,arcut2);break;
					case FILLARC:g.fillArc(showX(minX()),showY(minY()),r1,r2,arcut1,arcut2);break;
					case DRAWTRIANGLE:g.drawLine(showX(x1),showY(y1),showX(x2),showY(y2));
						g.drawLine(showX(x3),showY(y3),showX(x2),showY(y2));
						g.drawLine(showX(x1),showY(y1),showX(x3),showY(y3));break;
					case FILLTRIANGLE:g.fillTriangle(showX(x1),showY(y1),showX(x2),showY(y2),showX(x3),showY(y3));break;
					case PEN:g.drawLine(showX(x1),showY(y1),showX(x1),showY(y1));break;
					case BEZIER_3:drawBezier(g,showX(x1),showY(y1),showX(x3),showY(y3),showX(x3),showY(y3),showX(x2),showY(y2));break;
					case BEZIER_4:drawBezier(g,showX(x1),showY(y1),showX(x3),showY(y3),showX(x4),showY(y4),showX(x2),showY(y2));break;
				}
				}
			// The outline is drawn twice, solid black and then dotted white on top, so it shows on
			// both light and dark areas.
			if(PAINTING==MARK){
				if(click!=0){
					g.setColor(0,0,0);
					g.drawRect(showX(minX()),showY(minY()),w1,h1);
					g.setStrokeStyle(Graphics.DOTTED);
					g.setColor(0xffffff);
					g.drawRect(showX(minX()),showY(minY()),w1,h1);
					g.setStrokeStyle(Graphics.SOLID);
				}
			}
			
		}
		// Text and icon previews sit at the display centre, the cursor, where draw commits them;
		// frame and effect previews sit on the picture centre, like their commits.
		if (prevstring) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, midlet.FONT_STYLE,
						midlet.FONT_SIZE));
			g.setColor(palette.getColor());
			g.drawString(srcstring, width/2,height/2, Graphics.BASELINE|Graphics.HCENTER);
		}
		if (previcon) {
			g.drawImage(srcicon, width/2,height/2, Graphics.VCENTER|Graphics.HCENTER);
		}
		if (prevframe) {
			g.drawImage(srcframe, posX,posY, Graphics.VCENTER|Graphics.HCENTER);
		}
		if (preveffect) {
			g.drawImage(srceffect, posX,posY, Graphics.VCENTER|Graphics.HCENTER);
		}
		if(prevlens){
			// The lens is cut again from around the cursor on every repaint, so it follows
			// scrolling.
			lens=ImageEffects.imageLens(cutImage(drawX-lensR-1,drawY-lensR-1,lensW,lensW));
			g.drawImage(lens,width/2,height/2,Graphics.VCENTER|Graphics.HCENTER);
		}
		g.setClip(0,0,width,height);
	}
	//===================================================================
	public void paint(Graphics g) {
		// drawX and drawY are derived first, because drawDisplay, setPoints and the status line
		// all read them. Picture width 200, posX 130 and centerX 120 give drawX 100-10=90: the
		// picture has moved right, so the cursor sits further left on it.
		inpaint = true;
		drawX=screen.getWidth()/2-(posX-centerX);
		drawY=screen.getHeight()/2-(posY-centerY);
		g.setColor(0x222426);
		g.fillRect(0, 0, width, height);
		// The view is composed off-screen in dispbuf, then copied or zoomed in one piece.
		drawDisplay(dbuffer);
		//==============================================
		g.setColor(0x656565);
		if(ZOOMSET>0){
			// Zoomed view of the area around the cursor; in this mode the picture border is not
			// drawn.
			g.drawImage(zoomImage(ZOOMSET),width/2,height/2,Graphics.VCENTER|Graphics.HCENTER);
		}else{
			g.drawImage(dispbuf, width / 2, height / 2, Graphics.VCENTER|Graphics.HCENTER);
			// Border one pixel outside the picture's rectangle on the display.
			g.drawRect(width/2-drawX-1, height/2-drawY-1, screen.getWidth()+1, screen.getHeight()+1);
		}
		//==============================================
		g.setColor(0x656565);
		// Frame around the working area between the top and bottom bars, each one bold small line
		// high.
		g.drawRect(1,font_small_bold_Height-1,width-3,height-(font_small_bold_Height*2));//рамка
		g.setColor(0xcecbce);
		g.drawLine(0,0,0,height);
		g.drawLine(width-1,0,width-1,height);
		// The top bar fades from black to light grey, and the bottom bar the other way.
		drawGradient(g,0,0,width,font_small_bold_Height+0,0x000000,0xcecece);
		drawGradient(g,0,height-font_small_bold_Height,width,font_small_bold_Height+1,0xcecece,0x000000);
		////======================================== Paint Color    
		if(painting&&PAINTING!=MARK){
			g.setColor(palette.getColor());
			g.fillRect(width-24,2,20,font_small_bold_Height-4);
			g.setColor(0xcecbce);
			g.drawRect(width-24,2,20,font_small_bold_Height-4);
			if(scroltype==false){
				g.setStrokeStyle(Graphics.DOTTED);
				g.setColor(0x4e4b4e);
				g.drawRect(width-24,2,20,font_small_bold_Height-4);
				g.setStrokeStyle(Graphics.SOLID);
			}
		}
		//========================================Paint Palette
		if(setpalette){
			palette.drawPalette(g,width-7,font_small_bold_Height+5);
		}
		//=======================================
		g.setStrokeStyle(Graphics.DOTTED);
		// Blinking cursor: run flips invers every 500 ms, alternating the two cursor images. In
		// zoom it alternates a white and a black dotted square the size of one zoomed pixel around
		// the centre.
		if (invers == false) {
			if(ZOOMSET>0){
				g.setColor(0xffffff);
				g.drawRect(width/2-ZOOMSET/2,height/2-ZOOMSET/2,ZOOMSET,ZOOMSET);
			}else{
				g.drawImage(cursor, width / 2, height / 2, Graphics.VCENTER
						| Graphics.HCENTER);
			}
		} else
			if(ZOOMSET>0){
				g.setColor(0);
				g.drawRect(width/2-ZOOMSET/2,height/2-ZOOMSET/2,ZOOMSET,ZOOMSET);
			}else{
				g.drawImage(cursor1, width / 2, height / 2, Graphics.VCENTER
						| Graphics.HCENTER);
			}
		//=======================================
		g.setStrokeStyle(Graphics.SOLID);
		//=======================================
		if (menumode == 0)
			editormenu.drawMenu(g, showmenu);
		// Only the menu whose code equals menumode is drawn, with showmenu passed on to it.
		if (menumode == ITEMS_MENU)
			itemsmenu.drawMenu(g, showmenu);
		if (menumode == EFFECTS_MENU)
			effectmenu.drawMenu(g, showmenu);
		if (menumode == MAIN_MENU)
			mainmenu.drawMenu(g, showmenu);
		if (menumode == ROTATE_MENU)
			rotatemenu.drawMenu(g, showmenu);
		if (menumode == TOOLS_MENU)
			toolsmenu.drawMenu(g, showmenu);
		if (menumode == SAVE_MENU)
			savemenu.drawMenu(g, showmenu);
		if (menumode == EDIT_MENU)
			editmenu.drawMenu(g, showmenu);
		if (menumode == PAINT_MENU)
			paintmenu.drawMenu(g, showmenu);
		if (menumode == FASTBUF_MENU)
			fastbufmenu.drawMenu(g, showmenu);
		if (menumode == ZOOM_MENU)
			zoommenu.drawMenu(g, showmenu);
		// The browser sits on a half-transparent black layer (alpha 0x77) of its own size, centred
		// like its rectangle.
		if(fileexplo){
			g.setFont(small_italic_bold_Font);
			g.setColor(0x656565);

			drawAlpha(g,width-10,height-(browser_board*2),0x77000000);
			fb.fileBrowser(g, 5, browser_board, width - 10, height
					- (browser_board * 2));
			g.drawRect(5, browser_board, width - 10, height
					- (browser_board * 2));
		}

		g.setFont(small_bold_Font);
		g.setColor(0xeeeeee);
		// The position is shown one-based, so the top-left pixel reads 1x1.
		g.drawString(
				"Pos:" + Integer.toString(drawX + 1) + "x"
						+ Integer.toString(drawY + 1), 2, 0, Graphics.TOP
						| Graphics.LEFT);

		// Soft-key labels follow the state. While the picture has focus, the left label names what
		// the next OK does and the right one opens the menu; with a menu or the browser open they
		// read select and cancel.
		if (!showmenu && !fileexplo) {
			if((painting && click>0&&PAINTING!=MARK)||previcon||prevstring||prevframe||preveffect||prevlens){
				g.drawString(midlet.lng.getString(Language.TXT_LS_DRAW), 2, height, Graphics.BOTTOM | Graphics.LEFT);
			}else
			if(painting&&click==0&&PAINTING!=MARK){
				g.drawString(midlet.lng.getString(Language.TXT_LS_PAINT), 2, height, Graphics.BOTTOM | Graphics.LEFT);
			}else
			if(painting&&PAINTING==MARK&&click==0){
				g.drawString(midlet.lng.getString(Language.TXT_MENU_MARK), 2, height, Graphics.BOTTOM | Graphics.LEFT);
			}else
			if(painting&&PAINTING==MARK&&click==1){
				g.drawString(midlet.lng.getString(Language.TXT_MENU_COPY), 2, height, Graphics.BOTTOM | Graphics.LEFT);
			}
			g.drawString(midlet.lng.getString(Language.TXT_RS_MENU), width - 2, height,
					Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(midlet.lng.getString(Language.TXT_LS_SELECT), 2, height,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(midlet.lng.getString(Language.TXT_RS_CANCEL), width - 2, height,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
		g.setFont(medium_Font);
		inpaint = false;

	}
	//===================================================================
	public void drawGradient(Graphics g,int x, int y, int w, int h, int startColor, int endColor){
		//преобразование шестнадцатеричного кода цвета в RGB
		int endx = x + w - 1,endy = y + h - 1;
		// Each channel is held in bits 8 to 15, an 8.8 fixed-point value, so per-row steps keep a
		// fraction: red is shifted down, green stays and blue is shifted up. For 0xcecece all
		// three become 0xce00; over h 16 the step is 0xce00/16 = 0x0ce0, so row 1 has 0x0c in each
		// channel.
		int r1 = (startColor >> 8) & 0xFF00;
		int g1 = startColor & 0xFF00;
		int b1 = (startColor << 8) & 0xFF00;
		int r2 = (endColor >> 8) & 0xFF00;
		int g2 = endColor & 0xFF00;
		int b2 = (endColor << 8) & 0xFF00;
		// h must not be zero, because each step divides by it.
		int rStep = (r2 - r1) / h;
		int gStep = (g2 - g1) / h;
		int bStep = (b2 - b1) / h;
		//рисование градиента
		for(;y < endy; ++y){
			// Rebuilds 0xRRGGBB from the integer parts: red shifted back up by 8, green in place,
			// blue down by 8.
			g.setColor(((r1 & 0xFF00) << 8)| (g1 & 0xFF00) | (b1 >> 8));
			g.drawLine(x, y, endx, y);
			r1 += rStep;
			g1 += gStep;
			b1 += bStep;
		}
	}
	//===================================================================
	public void drawAlpha(Graphics g,int w,int h, int color){
		// Fills a w by h buffer with one ARGB colour and draws it, alpha included, centred on the
		// display. With 0x77000000 it darkens whatever lies under the file browser.
		int[] rgb=new int[w*h];
		for(int i=0;i<rgb.length;i++){
			rgb[i]=color;
		}
		g.drawImage(Image.createRGBImage(rgb,w,h,true),width/2,height/2, Graphics.VCENTER|Graphics.HCENTER);
	}
	//===================================================================
    public void drawBezier(Graphics g, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        // Cubic Bezier from (x0,y0) to (x3,y3), with (x1,y1) and (x2,y2) as control points, drawn
        // as short line segments.
        double step, t0, t1, t2, t3, times0, times1;
        // The sample count is the Manhattan distance between the end points: (0,0) to (30,40)
        // gives 70 samples, with t rising by 1/70. When the end points coincide the count is 0;
        // step becomes infinite in double arithmetic, the loop never runs, and only the closing
        // one-pixel line is drawn.
        step = 1/(double)(Math.abs(x3 - x0) + Math.abs(y3 - y0));
		int count = Math.abs(x3 - x0) + Math.abs(y3 - y0);
        int x = x0, y = y0, px = x0, py = y0;
        for(int i = 0; i < count; i++) {
            times0 = i * step;
            // t0 to t3 are the cubic Bernstein weights multiplied out: (1-t)^3, 3t(1-t)^2,
            // 3t^2(1-t) and t^3.
            t0 = ((times0 * times0 * times0) * (-1)) + ((times0 * times0) * 3) + (times0 *(-3)) + 1;
            t1 = ((times0 * times0 * times0) * 3) + ((times0 * times0) * (-6)) + (times0 * 3);
            t2 = ((times0 * times0 * times0) * (-3)) + ((times0 * times0) * 3);
            t3 = times0 * times0 * times0;
            x = (int)((t0 * x0) + (t1 * x1) + (t2 * x2) + (t3 * x3));
            y = (int)((t0 * y0) + (t1 * y1) + (t2 * y2) + (t3 * y3));
            // Each sample is joined to the previous one, so the curve has no gaps.
            g.drawLine(px,py,x,y);
			px=x;
			py=y;
        }
        // t stops one step short of 1, so a last line closes the curve onto the end point.
        g.drawLine(x,y,x3,y3);
    }
	//===================================================================
	// Flood fill of the area of colour start with colour color. The points still to visit wait
	// on a stack of their own, x before y, not on the call stack, which a phone keeps small.
	public void floodFill(int start, int color, int x, int y){
		// The stack starts with room for 128 points and doubles whenever fewer than 8 slots
		// remain, enough for the four neighbours pushed per painted pixel.
		int[] stack=new int[256];
		int top=0;
		stack[top++]=x;stack[top++]=y;
		while(top>0){
		y=stack[--top];x=stack[--top];
		// Points off the picture are skipped. The test is strict, so column 0 and row 0 are never
		// filled.
		if(0<x&&x<screen.getWidth()&&0<y&&y<screen.getHeight()){
			screen.getRGB(pixels,0,screen.getWidth(),x,y,1,1);
			int p=pixels[0];
			// Later visits read each pixel from screen, so a painted pixel is skipped once it no
			// longer reads back as start. If color equals start nothing is painted or pushed, and
			// the loop ends when the stack empties.
			if(p==start){
				if(p!=color){
					gbuffer.setColor(color);
					gbuffer.drawLine(x,y,x,y);
					if(top+8>stack.length){
						int[] more=new int[stack.length*2];
						System.arraycopy(stack,0,more,0,top);
						stack=more;
					}
					stack[top++]=x+1;stack[top++]=y;
					stack[top++]=x;stack[top++]=y+1;
					stack[top++]=x-1;stack[top++]=y;
					stack[top++]=x;stack[top++]=y-1;
				}
			}
		}
		System.gc();
		}
	}
	//===================================================================
	public void setCurrent(Object mode) {
		// Sets menumode to the code of the given menu, compared by identity; any other object
		// leaves it unchanged. This only picks the menu and does not open it.
		if (mode == editormenu)
			menumode = 0;
		if (mode == itemsmenu)
			menumode = ITEMS_MENU;
		if (mode == effectmenu)
			menumode = EFFECTS_MENU;
		if (mode == mainmenu)
			menumode = MAIN_MENU;
		if (mode == rotatemenu)
			menumode = ROTATE_MENU;
		if (mode == toolsmenu)
			menumode = TOOLS_MENU;
		if (mode == savemenu)
			menumode = SAVE_MENU;
		if (mode == editmenu)
			menumode = EDIT_MENU;
		if (mode == paintmenu)
			menumode = PAINT_MENU;
		if (mode == fastbufmenu)
			menumode = FASTBUF_MENU;
		if (mode == zoommenu)
			menumode = ZOOM_MENU;
	}

	//===================================================================
	public void keyRepeated(int keyCode) {
		// The star, pound and 0 keys toggle modes, so repeating them would keep flipping the mode.
		if (keyCode==KEY_STAR||keyCode==KEY_POUND||keyCode==KEY_NUM0)
			return;
		// Back, soft and clear keys are not repeated either, so holding one acts only once.
		if (midlet.BACK_KEY(keyCode))
			return;
		if (midlet.LEFT_SOFT_KEY(keyCode))
			return;
		if (midlet.RIGHT_SOFT_KEY(keyCode))
			return;
		if (midlet.CLEAR_KEY(keyCode))
			return;
		keyPressed(keyCode);
	}
	//===================================================================
	public void processKeyState(){
		// Polled movement: getKeyStates reports held direction keys, so with scroltype true the
		// cursor moves one step per call for as long as a key is down. With the palette open the
		// same keys move its selection instead. Nothing moves while the browser or a menu is
		// shown.
		int keyState = getKeyStates();
		if (!fileexplo && !showmenu) {
			if ((keyState & GameCanvas.UP_PRESSED) != 0 ) {if(setpalette){palette.moveUp();}else{if(scroltype){scrolUp();}}}
			if ((keyState & GameCanvas.DOWN_PRESSED) != 0 ) {if(setpalette){palette.moveDown();}else{if(scroltype){scrolDown();}}}
			if ((keyState & GameCanvas.LEFT_PRESSED) != 0 ) {if(setpalette){palette.moveLeft();}else{if(scroltype){scrolLeft();}}}
			if ((keyState & GameCanvas.RIGHT_PRESSED) != 0 ) {if(setpalette){palette.moveRight();}else{if(scroltype){scrolRight();}}}
		}
	}
	//===================================================================
	protected void keyPressed(int keyCode) {
		// FIRE, the left soft key, star and 5 all lead to select. LEFT and RIGHT move the cursor
		// here only in step mode while painting; otherwise processKeyState handles movement. UP
		// and DOWN go through moveUp and moveDown, which also drive the browser and menus.
		if (getGameAction(keyCode) == Canvas.FIRE) {// <=OK
			select();
		} else if (getGameAction(keyCode) == Canvas.UP) {
			moveUp();
		} else if (getGameAction(keyCode) == Canvas.RIGHT) {
			if(scroltype==false){if(painting){if(!setpalette&&!showmenu&&!fileexplo){scrolRight();}}}
		} else if (getGameAction(keyCode) == Canvas.LEFT) {
			if(scroltype==false){if(painting){if(!setpalette&&!showmenu&&!fileexplo){scrolLeft();}}}
		} else if (getGameAction(keyCode) == Canvas.DOWN) {
			moveDown();
		} else if (midlet.LEFT_SOFT_KEY(keyCode)) { // <=LEFT_SOFT_KEY
			select();
		} else if (midlet.RIGHT_SOFT_KEY(keyCode)) {// <=RIGHT_SOFT_KEY
			// Closes the browser if it is open, otherwise toggles the menu; either way the menu
			// returns to its root level.
			if (fileexplo) {
				fileexplo = false;
			} else
				if (!showmenu) {
				showmenu = true;
			} else {
				showmenu = false;
			}
			menumode = 0;
		} else if (midlet.CLEAR_KEY(keyCode)) {// <=CLEAR/DEL
			abort();
		} else if (midlet.BACK_KEY(keyCode)) {// <=BACK_KEY
			back();
		} else {
			switch (keyCode) {
				case KEY_POUND: {//#-menu
					// While painting, # switches between continuous and step-by-step movement
					// instead of opening the menu.
					if(painting){
						if(scroltype==false){
							scroltype=true;
						}else{
							scroltype=false;
						}
					}else
					if (fileexplo) {
						fileexplo = false;
					} else
						if (!showmenu) {
						showmenu = true;
					} else {
						showmenu = false;
					}
					menumode = 0;
				}
					break;
				
				
				case KEY_STAR: {
					select();
				}
					break;
				
				
				case KEY_NUM0: {
					// 0 opens or closes the palette, but only for a paint tool or a text preview,
					// and only while no menu or browser is shown.
					if(painting||prevstring){
						if(!fileexplo&&!showmenu){
							if(setpalette==false){
								setpalette=true;
							}else{
								setpalette=false;
							}
						}
					}
				}
					break;
				
					
					
					
					
				case KEY_NUM5: {//<=OK
					select();
				}
					break;
				// While painting, keys 7, 9, 1 and 3 adjust corner arcs or arc angles; otherwise 7
				// goes back, 9 aborts, and 1 and 3 shrink or grow the lens.
				case KEY_NUM7: {
					if(painting){keyAction_7();}else{back();}
				}
					break;
				case KEY_NUM9: {
					if(painting){keyAction_9();}else{abort();}
				}
					break;
				case KEY_NUM1: {
					if(painting){keyAction_1();}else{lensDown();}
				}
					break;
				case KEY_NUM3: {
					if(painting){keyAction_3();}else{lensUp();}
				}
					break;
				case KEY_NUM2: {//<=UP
					moveUp();
				}
					break;
				case KEY_NUM8: {//<=DOWN
					moveDown();
				}
					break;
			}
		}
	}
	//===================================================================
	void scrolUp(){
		// Moves the picture down one step, so the cursor climbs. Past the top edge it wraps: posY
		// is set so drawY becomes the bottom row. With picture height 100 on a 200 display, posY
		// becomes 51 and drawY 50-(51-100)=99. drawY is still the value from the last paint, so
		// the test sees the position before this step.
		posY+=step;
		if(drawY<2)posY=height/2-screen.getHeight()/2+1;
	}
	
	void scrolDown(){
		// Wraps the other way: past the bottom row, posY becomes height/2 plus half the picture
		// height, which gives drawY 0.
		posY-=step;
		if(drawY>screen.getHeight()-2)posY=height/2+screen.getHeight()/2;
	}
	
	void scrolLeft(){
		// Same wrap-around on the horizontal axis, using posX and drawX.
		posX+=step;
		if(drawX<2)posX=width/2-screen.getWidth()/2+1;
	}
	
	void scrolRight(){
		posX-=step;
		if(drawX>screen.getWidth()-2)posX=width/2+screen.getWidth()/2;
	}
	//===================================================================
	void select() {
		// With nothing overlaid, OK commits: every shown preview gets its draw flag, and the
		// active tool takes its next point. drawelement then makes draw write the elements into
		// screen and clear all flags. The press is also handed to the browser, the current menu or
		// the palette, each one that is open.
		if (!showmenu && !fileexplo && !setpalette) {
			if (prevstring) {
				drawelement = true;
				drawstring = true;
				}if (previcon) {
				drawelement = true;
				drawicon = true;
			}if (prevframe) {
				drawelement = true;
				drawframe = true;
			}if (preveffect) {
				drawelement = true;
				draweffect = true;
			}if (prevlens) {
				drawelement = true;
				drawlens = true;
			}if (painting) {
				nextPoint();
			}
		}
		if (drawelement) {
			draw(gbuffer);
		}
		if (fileexplo) {
			fb.select();
		}if (showmenu) {
			if (menumode == 0) {
				editormenu.select();
			} else if (menumode == ITEMS_MENU) {
				itemsmenu.select();
			} else if (menumode == EFFECTS_MENU) {
				effectmenu.select();
			} else if (menumode == MAIN_MENU) {
				mainmenu.select();
			} else if (menumode == ROTATE_MENU) {
				rotatemenu.select();
			} else if (menumode == TOOLS_MENU) {
				toolsmenu.select();
			} else if (menumode == SAVE_MENU) {
				savemenu.select();
			} else if (menumode == EDIT_MENU) {
				editmenu.select();
			} else if (menumode == PAINT_MENU) {
				paintmenu.select();
			} else if (menumode == FASTBUF_MENU) {
				fastbufmenu.select();
			} else if (menumode == ZOOM_MENU) {
				zoommenu.select();
			}
		}if(setpalette&&!fileexplo&&!showmenu){
			palette.select();
		}
	}
	
	//===================================================================
	void back() {
		// Steps out one level. The browser goes back first; submenus of tools return to the tools
		// menu; other submenus return to the root; the root menu closes; last, the palette closes.
		if (fileexplo) {
			fb.back();
		} else if (showmenu && (menumode == ROTATE_MENU || menumode == EDIT_MENU || menumode == PAINT_MENU || menumode == FASTBUF_MENU || menumode == ZOOM_MENU)) {
			menumode = TOOLS_MENU;
		} else if (showmenu && menumode != 0) {
			menumode = 0;
		} else if (showmenu && menumode == 0) {
			showmenu = false;
		} else if (setpalette) {
			setpalette = false;
		}
	}
	//===================================================================
	void moveUp() {
		// In step mode while painting with no overlay, the cursor moves one step; the key also
		// goes to the browser or the current menu if shown.
		if(scroltype==false){if(painting){if(!setpalette&&!showmenu&&!fileexplo){scrolUp();}}}
		if (fileexplo) {
			fb.moveUp();
		}if (showmenu) {
			if (menumode == 0) {
				editormenu.moveUp();
			}if (menumode == ITEMS_MENU) {
				itemsmenu.moveUp();
			}if (menumode == EFFECTS_MENU) {
				effectmenu.moveUp();
			}if (menumode == MAIN_MENU) {
				mainmenu.moveUp();
			}if (menumode == ROTATE_MENU) {
				rotatemenu.moveUp();
			}if (menumode == TOOLS_MENU) {
				toolsmenu.moveUp();
			}if (menumode == SAVE_MENU) {
				savemenu.moveUp();
			}if (menumode == EDIT_MENU) {
				editmenu.moveUp();
			}if (menumode == PAINT_MENU) {
				paintmenu.moveUp();
			}if (menumode == FASTBUF_MENU) {
				fastbufmenu.moveUp();
			}if (menumode == ZOOM_MENU) {
				zoommenu.moveUp();
			}
		}
	}
	//===================================================================
	void moveDown() {
		if(scroltype==false){if(painting){if(!setpalette&&!showmenu&&!fileexplo){scrolDown();}}}
		if (fileexplo) {
			fb.moveDown();
		}if (showmenu) {
			if (menumode == 0) {
				editormenu.moveDown();
			}if (menumode == ITEMS_MENU) {
				itemsmenu.moveDown();
			}if (menumode == EFFECTS_MENU) {
				effectmenu.moveDown();
			}if (menumode == MAIN_MENU) {
				mainmenu.moveDown();
			}if (menumode == ROTATE_MENU) {
				rotatemenu.moveDown();
			}if (menumode == TOOLS_MENU) {
				toolsmenu.moveDown();
			}if (menumode == SAVE_MENU) {
				savemenu.moveDown();
			}if (menumode == EDIT_MENU) {
				editmenu.moveDown();
			}if (menumode == PAINT_MENU) {
				paintmenu.moveDown();
			}if (menumode == FASTBUF_MENU) {
				fastbufmenu.moveDown();
			}if (menumode == ZOOM_MENU) {
				zoommenu.moveDown();
			}
		}
	}
	//===================================================================
	public void abort() {
		// Drops every preview and pending commit and closes the palette.
		drawstring = false;
		prevstring = false;
		drawicon = false;
		previcon = false;
		drawframe = false;
		prevframe = false;
		draweffect = false;
		preveffect = false;
		drawlens=false;
		prevlens=false;
		drawelement = false;
		setpalette=false;
		// With a tool active, the first abort cancels only the shape in progress by resetting
		// click. A second abort, with click 0, leaves the tool, restores continuous movement and
		// sets PAINTING to -1, which matches no tool code and not MARK, whose value is 0.
		if(painting&&click>0){
			click=0;
		}else
		if(painting){
			scroltype=true;
			painting=false;
			PAINTING=-1;
		}
		System.gc();
	}
	//===================================================================
	public void lensUp() {
		// Grows the lens radius by one up to 128 and rebuilds the lens; does nothing without a
		// lens preview.
		if(prevlens){
			if(lensR<128){lensR++;}
			setLens();
		}
	}
	//===================================================================
	public void lensDown() {
		// Shrinks the radius by one down to 5, otherwise like lensUp.
		if(prevlens){
			if(lensR>5){lensR--;}
			setLens();
		}
	}
	
	//===================================================================
	void keyAction_1(){
		// For rectangles, 1 and 3 lower or raise arcrect1, the corner arc width, within 0 to 100.
		// For arcs they move the start angle arcut1 within 0 to 360.
		if(PAINTING==DRAWRECT||PAINTING==FILLRECT){if(arcrect1>0){arcrect1--;}}
		if(PAINTING==DRAWARC||PAINTING==FILLARC){if(arcut1>0){arcut1--;}}	
	}
	
	void keyAction_3(){
		if(PAINTING==DRAWRECT||PAINTING==FILLRECT){if(arcrect1<100){arcrect1++;}}
		if(PAINTING==DRAWARC||PAINTING==FILLARC){if(arcut1<360){arcut1++;}}
	}
	
	void keyAction_7(){
		// 7 and 9 do the same for arcrect2, the corner arc height, and for arcut2, the arc's
		// extent.
		if(PAINTING==DRAWRECT||PAINTING==FILLRECT){if(arcrect2>0){arcrect2--;}}
		if(PAINTING==DRAWARC||PAINTING==FILLARC){if(arcut2>0){arcut2--;}}	
	}
	
	void keyAction_9(){
		if(PAINTING==DRAWRECT||PAINTING==FILLRECT){if(arcrect2<100){arcrect2++;}}
		if(PAINTING==DRAWARC||PAINTING==FILLARC){if(arcut2<360){arcut2++;}}
	}
	
	//===================================================================
	public void commandAction(Command c, Displayable s) {
		// Dispatches by command identity. Root menu commands only switch menumode and leave the
		// menu open. Each group below acts only while the menu is open at its own level.
		if (c == interfaceCommand) {
			setCurrent(mainmenu);
		}if (c == openCommand) {
			openBrowser(1);
			showmenu = false;
		}if (c == saveCommand) {
			setCurrent(savemenu);
		}if (c == effectsCommand) {
			setCurrent(effectmenu);
		}if (c == itemsCommand) {
			setCurrent(itemsmenu);
		}if (c == toolsCommand) {
			setCurrent(toolsmenu);
		}if (showmenu && menumode == SAVE_MENU) {

			// Each save writes the current screen to midlet.path_save and closes the menu.
			if (c == saveCommand1) {
				imageproperty.saveJpeg(screen, 95, midlet.path_save);
				showmenu = false;
			}if (c == saveCommand2) {
				imageproperty.saveBmp(screen, midlet.path_save);
				showmenu = false;
			}if (c == saveCommand3) {
				imageproperty.savePng(screen, midlet.path_save);
				showmenu = false; 
			}
		}
		if (showmenu && menumode == TOOLS_MENU) {

			if (c == toolCommand1) {
				setCurrent(rotatemenu);
			}if (c == toolCommand2) {
				// The resize form starts from the size of what setResize will act on: the icon
				// preview if one is shown, else the picture.
				if (previcon) {
					midlet.display.setCurrent(new ImageResizeForm(midlet,
							this, srcicon.getWidth(), srcicon.getHeight()));
				} else {
					midlet.display.setCurrent(new ImageResizeForm(midlet,
							this, screen.getWidth(), screen.getHeight()));
				}
				showmenu = false;
			}if (c == toolCommand3) {
				// Starts the lens preview at the cursor; keys 1 and 3 then change its radius, and
				// OK stamps it into the picture.
				setLens();
				showmenu = false;
			}if (c == toolCommand4) {
				midlet.display.setCurrent(new CoreForm(midlet, this));
				showmenu = false;
			}if (c == toolCommand5) {
				setCurrent(editmenu);
			}if (c == toolCommand6) {
				setCurrent(paintmenu);
			}if (c == toolCommand7) {
				setCurrent(fastbufmenu);
			}if(c==toolCommand8){
				setCurrent(zoommenu);
			}
		}
		if (showmenu && menumode == ITEMS_MENU) {
			// Picking from this menu closes the browser before any new one is opened.
			fileexplo = false;
			if (c == itemCommand1) {
				openBrowser(2);
				showmenu = false;
			}if (c == itemCommand2) {
				openBrowser(3);
				showmenu = false;
			}if (c == itemCommand3) {
				midlet.display.setCurrent(midlet.form_text);
				showmenu = false;
			}
		}if (showmenu && menumode == EFFECTS_MENU) {
			fileexplo = false;
			if (c == effectCommand1) {
				setEffect(ImageEffects.GRAY_SCALE_MODE);
				showmenu = false;
			}if (c == effectCommand2) {
				setEffect(ImageEffects.INVERT_COLOURS_MODE);
				showmenu = false;
			}if (c == effectCommand3) {
				setEffect(ImageEffects.SEPIA_MODE);
				showmenu = false;
			}if (c == effectCommand4) {
				setEffect(ImageEffects.SOFTEN_MODE);
				showmenu = false;
			}if (c == effectCommand5) {
				setEffect(ImageEffects.EMBOSS_MODE);
				showmenu = false;
			}if (c == effectCommand6) {
				setEffect(ImageEffects.STATIC_MODE);
				showmenu = false;
			}if (c == effectCommand7) {
				// Adjust hands the icon preview, or else the picture, to the midlet.
				if (previcon) {
					midlet.adjust(srcicon);
				} else {
					midlet.adjust(screen);
				}
				showmenu = false;
			}
		}if (showmenu && menumode == ROTATE_MENU) {

			if (c == rotateCommand2) {
				setRotate(2);
				showmenu = false;
			}if (c == rotateCommand3) {
				setRotate(3);
				showmenu = false;
			}if (c == rotateCommand4) {
				setRotate(4);
				showmenu = false;
			}if (c == rotateCommand5) {
				setRotate(5);
				showmenu = false;
			}if (c == rotateCommand6) {
				setRotate(6);
				showmenu = false;
			}
		}if (showmenu && menumode == EDIT_MENU) {

			if(c==editCommand1){
				// Mark runs as a paint tool with two points; nextPoint copies the area when the
				// second one is placed.
				PAINTING=MARK;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==editCommand2){
				copyBuf();
				showmenu = false;
			}if(c==editCommand3){
				pasteBuf();
				showmenu = false;
			}if(c==editCommand4){
				clearBuf();
				showmenu = false;
			}if(c==editCommand5){
				// Clip makes the buffer the whole picture: newimage makes srcImage replace screen
				// with it and recentre the view.
				if(copybuf!=null){
					newimage=true;
					srcImage(copybuf);
				}
				showmenu = false;
			}if(c==editCommand6){
				cutBuf();
				showmenu = false;
			}if(c==editCommand7){
				// Creates a new display-sized picture, white as MIDP makes new mutable images;
				// gbuffer is renewed so that later drawing goes to it.
				screen = Image.createImage(width,height);
				gbuffer = screen.getGraphics();
				showmenu = false;
			}
		}
		if (showmenu && menumode == MAIN_MENU) {
			fileexplo = false;
			if (c == mainCommand1) {
				midlet.display.setCurrent(midlet.form_setting);
				showmenu = false;
			}if (c == mainCommand2) {
				midlet.display.setCurrent(midlet.form_info);
				showmenu = false;
			}if (c == mainCommand3) {
				midlet.destroyApp(true);
				showmenu = false;
			}if(c==mainCommand4){
				midlet.display.setCurrent(midlet.form_heap);
				showmenu = false;
			}
		}
		if (showmenu && menumode == PAINT_MENU) {
			// Each tool starts with no points placed. Rectangle tools reset the corner arcs to 0,
			// and arc tools reset to a full 0 to 360 ellipse.
			if(c==paintCommand1){
				PAINTING=DRAWLINE;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand2){
				PAINTING=DRAWRECT;				
				arcrect1=0;
				arcrect2=0;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand3){
				PAINTING=FILLRECT;
				arcrect1=0;
				arcrect2=0;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand4){
				PAINTING=DRAWARC;
				arcut1=0;
				arcut2=360;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand5){
				PAINTING=FILLARC;
				arcut1=0;
				arcut2=360;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand6){
				PAINTING=DRAWTRIANGLE;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand7){
				PAINTING=FILLTRIANGLE;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand8){
				PAINTING=PEN;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand9){
				PAINTING=BEZIER_3;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand10){
				PAINTING=BEZIER_4;
				painting=true;
				click=0;
				showmenu = false;
			}if(c==paintCommand11){
				PAINTING=VORTEX;
				painting=true;
				click=0;
				showmenu = false;
			}
		}
		
		if (showmenu && menumode == FASTBUF_MENU) {
			if(c==fastbufCommand1){
				// Stores a full-size copy of the picture as fastimage.
				fastimage=cutImage(0,0,screen.getWidth(),screen.getHeight());
				showmenu = false;
			}if(c==fastbufCommand2){
				if(fastimage!=null){
					// Recalls fastimage as an effect preview, passed through rotateImage with
					// TRANS_NONE; it is written into the picture only on OK.
					srceffect=imageproperty.rotateImage(fastimage,0,0,fastimage.getWidth(),fastimage.getHeight(),Sprite.TRANS_NONE);
					preveffect=true;
				}
				showmenu = false;
			}if(c==fastbufCommand3){
				if(fastimage!=null){
					// The same image object becomes the clipboard, so it can be pasted as an icon.
					copybuf=fastimage;
				}
				showmenu = false;
			}if(c==fastbufCommand4){
				if(fastimage!=null){
					fastimage=null;
				}
				System.gc();
				showmenu = false;
			}
		}
		
		if (showmenu && menumode == ZOOM_MENU) {
			if(c==zoomCommand1){
				// ZOOMSET is the factor used by zoomImage and by the cursor square; 0 turns zoom
				// off.
				ZOOMSET=0;
				showmenu = false;
			}if(c==zoomCommand2){
				ZOOMSET=ZOOMX2;
				showmenu = false;
			}if(c==zoomCommand3){
				ZOOMSET=ZOOMX4;
				showmenu = false;
			}if(c==zoomCommand4){
				ZOOMSET=ZOOMX8;
				showmenu = false;
			}if(c==zoomCommand5){
				ZOOMSET=ZOOMX16;
				showmenu = false;
			}
		}
	}
	//===================================================================
	//===================================================================
	public void loadImage() {
		// Loads the two cursor images from the application's resources; a failure is ignored and
		// leaves them null.
		try {
			cursor = Image.createImage("/res/cursor.png");
			cursor1 = Image.createImage("/res/cursor1.png");
		} catch (Exception e) {
		}
	}

	//=======================================================================
	void starttread() {
		// Starts the blink thread only if none is running, as tracked by stopped.
		if (stopped) {
			thread = new Thread(this);
			stopped = false;
			thread.start();
		}
	}

	/**
	 * Flips invers every 500 ms while stopped is false; paint reads it to blink the cursor, and an
	 * interruption only cuts one wait short.
	 */
	public void run() {
		while (!stopped) {
			if (invers == false) {
				invers = true;
			} else {
				invers = false;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}

	//===================================================================
	public PhotoCanvas(PhotoEditorMIDlet midlet) {
		// false keeps keyPressed events coming alongside getKeyStates polling.
		super(false);
		// The cursor images are loaded first, because srcImage(cursor) below makes the first
		// picture from the cursor image.
		loadImage();
		setFullScreenMode(true);
		this.midlet = midlet;
		width = this.getWidth();
		height = this.getHeight();
		editormenu = new GraphMenu(width, height);
		itemsmenu = new GraphMenu(width, height);
		effectmenu = new GraphMenu(width, height);
		mainmenu = new GraphMenu(width, height);
		rotatemenu = new GraphMenu(width, height);
		toolsmenu = new GraphMenu(width, height);
		savemenu = new GraphMenu(width, height);
		editmenu = new GraphMenu(width, height);
		paintmenu = new GraphMenu(width, height);
		fastbufmenu = new GraphMenu(width, height);
		zoommenu = new GraphMenu(width, height);
		// Command labels come from midlet.lng, so the language must be loaded before the canvas is
		// built.
		interfaceCommand = new Command(midlet.lng.getString(Language.TXT_MENU_INTERFACE),
				Command.EXIT, 5);
		itemsCommand = new Command(midlet.lng.getString(Language.TXT_MENU_ADD),
				Command.SCREEN, 1);
		effectsCommand = new Command(midlet.lng.getString(Language.TXT_MENU_EFFECTS),
				Command.SCREEN, 2);
		openCommand = new Command(midlet.lng.getString(Language.TXT_MENU_OPEN_NEW),
				Command.SCREEN, 1);
		saveCommand = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_PIC),
				Command.SCREEN, 4);
		toolsCommand = new Command(midlet.lng.getString(Language.TXT_MENU_TOOLS),
				Command.SCREEN, 6);

		itemCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_ADD_ICON),
				Command.SCREEN, 1);
		itemCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_ADD_FRAME),
				Command.SCREEN, 2);
		itemCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_ADD_TEXT),
				Command.SCREEN, 3);

		effectCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_GRAY_SCALE),
				Command.SCREEN, 1);
		effectCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_INVERT_COLOURS),
				Command.SCREEN, 2);
		effectCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_SEPIA),
				Command.SCREEN, 3);
		effectCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_SOFTEN),
				Command.SCREEN, 4);
		effectCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_EMBOSS),
				Command.SCREEN, 5);
		effectCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_STATIC),
				Command.SCREEN, 6);
		effectCommand7 = new Command(midlet.lng.getString(Language.TXT_MENU_ADJUST),
				Command.SCREEN, 7);

		mainCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_SETTINGS),
				Command.SCREEN, 1);
		mainCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_ABOUT),
				Command.SCREEN, 2);
		mainCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_EXIT),
				Command.SCREEN, 3);
		mainCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_HEAP_CONTROL),
				Command.SCREEN, 4);

		rotateCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_90_RIGHT),
				Command.SCREEN, 2);
		rotateCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_90_LEFT),
				Command.SCREEN, 3);
		rotateCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_180),
				Command.SCREEN, 4);
		rotateCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_FLIP_HORIZONTAL),
				Command.SCREEN, 5);
		rotateCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_FLIP_VERTICAL),
				Command.SCREEN, 6);

		toolCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_ROTATE_PICTURE),
				Command.SCREEN, 1);
		toolCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_RESIZE_PICTURE),
				Command.SCREEN, 2);
		toolCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_LENS),
				Command.SCREEN, 3);
		toolCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_CORE),
				Command.SCREEN, 4);
		toolCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_EDIT),
				Command.SCREEN, 5);
		toolCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_PAINT_MODE),
				Command.SCREEN, 6);
		toolCommand7 = new Command(midlet.lng.getString(Language.TXT_MENU_FAST_BUF),
				Command.SCREEN, 7);
		toolCommand8 = new Command("Zoom",
				Command.SCREEN, 8);
				
		saveCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_TO_JPEG),
				Command.SCREEN, 1);
		saveCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_TO_BMP),
				Command.SCREEN, 2);
		saveCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_SAVE_TO_PNG),
				Command.SCREEN, 3);

		editCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_MARK),
				Command.SCREEN, 1);
		editCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_COPY),
				Command.SCREEN, 2);
		editCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_PASTE),
				Command.SCREEN, 3);
		editCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_CLEAR_BUF),
				Command.SCREEN, 4);
		editCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_CLIP),
				Command.SCREEN, 5);
		editCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_CUT),
				Command.SCREEN, 6);
		editCommand7 = new Command(midlet.lng.getString(Language.TXT_MENU_WHITE_PAPER),
				Command.SCREEN, 7);

		paintCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_LINE),
				Command.SCREEN, 1);
		paintCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_DRAWRECT),
				Command.SCREEN, 2);
		paintCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_FILLRECT),
				Command.SCREEN, 3);
		paintCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_DRAWARC),
				Command.SCREEN, 4);
		paintCommand5 = new Command(midlet.lng.getString(Language.TXT_MENU_FILLARC),
				Command.SCREEN, 5);
		paintCommand6 = new Command(midlet.lng.getString(Language.TXT_MENU_DRAWTRIANGLE),
				Command.SCREEN, 6);
		paintCommand7 = new Command(midlet.lng.getString(Language.TXT_MENU_FILLTRIANGLE),
				Command.SCREEN, 7);
		paintCommand8 = new Command(midlet.lng.getString(Language.TXT_MENU_PEN),
				Command.SCREEN, 8);
		paintCommand9 = new Command(midlet.lng.getString(Language.TXT_MENU_BEZIER_3),
				Command.SCREEN, 9);
		paintCommand10 = new Command(midlet.lng.getString(Language.TXT_MENU_BEZIER_4),
				Command.SCREEN, 10);
		paintCommand11 = new Command(midlet.lng.getString(Language.TXT_MENU_VORTEX),
				Command.SCREEN, 11);
		
		
		
		fastbufCommand1 = new Command(midlet.lng.getString(Language.TXT_MENU_TO_FAST_BUF),
				Command.SCREEN, 1);
		fastbufCommand2 = new Command(midlet.lng.getString(Language.TXT_MENU_IN_FAST_BUF),
				Command.SCREEN, 2);
		fastbufCommand3 = new Command(midlet.lng.getString(Language.TXT_MENU_FAST_BUF_COPY),
				Command.SCREEN, 3);
		fastbufCommand4 = new Command(midlet.lng.getString(Language.TXT_MENU_FAST_BUF_CLEAR),
				Command.SCREEN, 4);
				
		zoomCommand1=new Command("Zoom off",Command.SCREEN, 1);
		zoomCommand2=new Command("Zoom 2x",Command.SCREEN, 2);
		zoomCommand3=new Command("Zoom 4x",Command.SCREEN, 3);
		zoomCommand4=new Command("Zoom 8x",Command.SCREEN, 4);
		zoomCommand5=new Command("Zoom 16x",Command.SCREEN, 5);
		
		// Commands are added to each menu in the order listed here, which does not always follow
		// their priorities; toolCommand8, for one, is added before toolCommand5.
		editormenu.addCommand(openCommand);
		editormenu.addCommand(itemsCommand);
		editormenu.addCommand(effectsCommand);
		editormenu.addCommand(toolsCommand);
		editormenu.addCommand(saveCommand);
		editormenu.addCommand(interfaceCommand);
		editormenu.setCommandListener(this);
		
		itemsmenu.addCommand(itemCommand1);
		itemsmenu.addCommand(itemCommand2);
		itemsmenu.addCommand(itemCommand3);
		itemsmenu.setCommandListener(this);
		
		effectmenu.addCommand(effectCommand7);
		effectmenu.addCommand(effectCommand1);
		effectmenu.addCommand(effectCommand2);
		effectmenu.addCommand(effectCommand3);
		effectmenu.addCommand(effectCommand4);
		effectmenu.addCommand(effectCommand5);
		effectmenu.addCommand(effectCommand6);
		effectmenu.setCommandListener(this);
		
		
		mainmenu.addCommand(mainCommand1);
		mainmenu.addCommand(mainCommand2);
		mainmenu.addCommand(mainCommand4);
		mainmenu.addCommand(mainCommand3);
		mainmenu.setCommandListener(this);
		
		rotatemenu.addCommand(rotateCommand2);
		rotatemenu.addCommand(rotateCommand3);
		rotatemenu.addCommand(rotateCommand4);
		rotatemenu.addCommand(rotateCommand5);
		rotatemenu.addCommand(rotateCommand6);
		rotatemenu.setCommandListener(this);
		
		toolsmenu.addCommand(toolCommand1);
		toolsmenu.addCommand(toolCommand2);
		toolsmenu.addCommand(toolCommand3);
		toolsmenu.addCommand(toolCommand4);
		toolsmenu.addCommand(toolCommand8);
		toolsmenu.addCommand(toolCommand5);
		toolsmenu.addCommand(toolCommand7);
		toolsmenu.addCommand(toolCommand6);
		toolsmenu.setCommandListener(this);
		
		savemenu.addCommand(saveCommand1);
		savemenu.addCommand(saveCommand2);
		savemenu.addCommand(saveCommand3);
		savemenu.setCommandListener(this);
		
		editmenu.addCommand(editCommand1);
		editmenu.addCommand(editCommand2);
		editmenu.addCommand(editCommand3);
		editmenu.addCommand(editCommand4);
		editmenu.addCommand(editCommand5);
		editmenu.addCommand(editCommand6);
		editmenu.addCommand(editCommand7);
		editmenu.setCommandListener(this);
		
		paintmenu.addCommand(paintCommand1);
		paintmenu.addCommand(paintCommand2);
		paintmenu.addCommand(paintCommand3);
		paintmenu.addCommand(paintCommand4);
		paintmenu.addCommand(paintCommand5);
		paintmenu.addCommand(paintCommand6);
		paintmenu.addCommand(paintCommand7);
		paintmenu.addCommand(paintCommand8);
		paintmenu.addCommand(paintCommand9);
		paintmenu.addCommand(paintCommand10);
		paintmenu.addCommand(paintCommand11);
		paintmenu.setCommandListener(this);
		
		fastbufmenu.addCommand(fastbufCommand1);
		fastbufmenu.addCommand(fastbufCommand2);
		fastbufmenu.addCommand(fastbufCommand3);
		fastbufmenu.addCommand(fastbufCommand4);
		fastbufmenu.setCommandListener(this);
		
		zoommenu.addCommand(zoomCommand1);
		zoommenu.addCommand(zoomCommand2);
		zoommenu.addCommand(zoomCommand3);
		zoommenu.addCommand(zoomCommand4);
		zoommenu.addCommand(zoomCommand5);
		zoommenu.setCommandListener(this);
		
		// The view starts centred, and dispbuf with dbuffer must exist before the first paint,
		// which draws into them.
		centerX=width/2;
		centerY=height/2;
		posX=centerX;
		posY=centerY;
		dispbuf = Image.createImage(width,height);
		dbuffer = dispbuf.getGraphics();
		
		fb = new FileBrowser(midlet, this);
		fb.init(width, height);
		// With newimage still true, the cursor image becomes the starting picture, gbuffer is set
		// and the blink thread starts.
		srcImage(cursor);
		imageproperty = new ImageProperty(midlet);
		
		palette=new Palette(this);
		System.out.println("ALEX MORGAN");
		System.out.println("MORGAN IS NOT FREE SOFTWARE");
	}
	
	//===================================================================
}
