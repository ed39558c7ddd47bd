/*
 * A Processing sketch that loads a CSV log and plots a primary series and an optional temperature
 * series against time, with gridlines, axis labels and a logo. graph() reloads the table, picks
 * the header names through the setColumnString methods, and can recompute the extents in
 * setBounds. It then draws the grid, the primary line and, when tempGraph is on, the second line.
 * The zoom and shift sliders rewrite the shared visible-window fields (vmin/vmax values and their
 * spans), which the drawing methods read. The buttons load another file, reset the sliders, toggle
 * the second series or save the frame.
 */
import g4p_controls.G4P;
import g4p_controls.GAlign;
import g4p_controls.GButton;
import g4p_controls.GCheckbox;
import g4p_controls.GControlMode;
import g4p_controls.GEvent;
import g4p_controls.GLabel;
import g4p_controls.GSlider;
import g4p_controls.GTextArea;
import g4p_controls.GTextField;
import g4p_controls.GValueControl;
import g4p_controls.GWinApplet;
import g4p_controls.GWinData;

import java.awt.Rectangle;
import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.data.Table;
import processing.event.MouseEvent;
import processing.serial.Serial;

public class Graph extends PApplet {

	// Slider initialisation
	GSlider sdr, sdr1, sdr2, sdr3, sdr4, sdr5;
	GButton btnStart;
	GLabel lblInstr;
	PGraphics pg;
	Table table;
	Serial myPort;
	//data variables
	long minXval, maxXval, vminXval, vmaxXval;
	/**
	 * Y values are stored as thousandths of the column value cast to int, so 4.25 becomes 4250;
	 * setBounds resets these starting extremes before each scan.
	 */
	int minYval=100000, maxYval, minY2val=100000, maxY2val, vminYval=100000, vmaxYval, vminY2val=100000, vmaxY2val;
	/**
	 * Spans in seconds: xSpan is the full padded range and xvSpan the range currently visible
	 * after zoom.
	 */
	long xSpan, xvSpan;
	int ySpan, y2Span;
	int yvSpan, y2vSpan, zoomX1;
	String mm;
	/**
	 * Header name of the divisor column used when a value is computed rather than read directly;
	 * it keeps whatever a previous file set unless a Ch2-style header is found.
	 */
	String Ch4 = " Ch4";
	String tempT;
	String Time;
	String Date;
	float F;
	int zoomY1;
	boolean mouseClick = false; 
	/**
	 * When true, the primary value is 100 * column / Ch4 instead of the raw column.
	 */
	boolean mmCalc=false;
	/**
	 * When true, the second series is computed from the tempT and Ch4 columns through the log
	 * formula in setBounds and drawPointsTemp.
	 */
	boolean tempTCalc=false;
	boolean tempGraph=false;
	PImage img;

	//magic calc stuff
	GButton btnRst, btnInput, btntemp, btnPNG;
	GLabel lblFile;
	GCheckbox cbxUseNative;

	ArrayList<Rectangle> rects;

	/* Set the start answer type */
	// TYPE_OK=1; TYPE_YES_NO=2; TYPE_OK_CANCEL=3; TYPE_YES_NO_CANCEL=4
	int md_mtype;
	GTextArea txfSMMessage;
	GTextField txfMdTitle;

	//set the file name
	String fname = "../Example Data/010515.csv";
	// and a folder to store it in
	File folder = new File(dataPath("E:/"));
	//make file filter, so only .csv files are listed
	FilenameFilter csvFilter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(".csv");
		}
	};
	//run file filter
	String[] listFolders = folder.list(new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return new File(dir, name).isFile();
		}
	});
	String[] filenames = folder.list(csvFilter);
	String[] foldernames = folder.list();
	String str;

	public void setup() {
		size(1280, 700); 
		lblInstr = new GLabel(this, 132, 34, 120, 60, "Use the mouse to draw a rectangle in any of the 3 windows");
		lblInstr.setTextAlign(GAlign.CENTER, GAlign.MIDDLE);
		lblInstr.setVisible(false);

		// Load the image from a file - must be in the sketch's "data" folder.
		img = loadImage("GCS Logo.png"); 

		// call method to set parameters for the sliders
		setSliders();

		rects = new ArrayList<Rectangle>();

		//load magic calc stuff
		createFileSystemGUI(90,40,75,30,6);
		// The background is semi-transparent, so it only partly covers whatever was drawn before
		// it.
		background(250, 50);

		// off screen  buffers 
		pg = createGraphics(width, height);
		fill(255, 95);

		// setSliders must run first because graph shows or hides sdr4 and sdr5; the second call
		// redraws using the bounds already set by the first.
		graph(true);
		graph(false);
	}

	public void draw(){
	}

	// Sets extents of graph
	public void setBounds()
	{
		// The X range comes only from the first and last rows, so it covers the data only when the
		// rows are in time order.
		minXval = getUnix(0);
		maxXval = getUnix(table.getRowCount()-1);
		maxYval = 0;
		minYval = 100000;

		maxY2val = 0;
		minY2val = 150000;

		for (int i = 0; i < table.getRowCount(); i++) {

			int temp;
			if(mmCalc==true)
				temp= (int) (1000*(100*table.getFloat(i, mm)/table.getFloat(i, Ch4)));
			else
				temp= (int) (1000*table.getFloat(i, mm));
			// Values below 3000 (3.000) are left out of the range.
			if (temp<3000);
			else if(temp < minYval)
				minYval=temp;
			// Both the minimum and the maximum skip values under 3000, so a row reading 2.5 (2500)
			// never widens the range; if every row is skipped, min stays 100000 and max stays 0.
			if(temp>=3000 && temp > maxYval)
				maxYval=temp;
		}

		for (int i = 0; i < table.getRowCount(); i++) {

			int temp;
			if(tempTCalc==true)
				temp= (int) (1000*(1/(
						0.0033540165f + 0.00025163562f*log(table.getFloat(i, tempT)*10000 
								/ (table.getFloat(i, Ch4) - table.getFloat(i, tempT)) 
								/10000)
						) - 273.15f));
			else
				temp= (int) (1000*table.getFloat(i, tempT));
			// Computed or raw temperatures above 70000 (70.0) are left out of both extremes.
			if (temp>70000);
			else if(temp < minY2val)
				minY2val=temp;
			if(temp<=70000 && temp > maxY2val)
				maxY2val=temp;
		}

		// Each range is padded by an eighth of its span on both sides, e.g. 4000..12000 gives span
		// 8000, pad 1000, range 3000..13000.
		ySpan = maxYval-minYval;
		y2Span = maxY2val-minY2val;
		minYval-=ySpan/8;
		maxYval+=ySpan/8;
		minY2val-=y2Span/8;
		maxY2val+=y2Span/8;

		// After a reset, the visible window equals the full padded range, so zoom and shift start
		// from the whole data set.
		vminXval=minXval;
		vmaxXval=maxXval;
		vminYval=minYval;
		vmaxYval=maxYval;
		vminY2val=minY2val;
		vmaxY2val=maxY2val;

		// Spans are recomputed because the padding changed the extremes; for the example above the
		// span becomes 10000.
		xSpan = maxXval-minXval;
		ySpan = maxYval-minYval;
		y2Span = maxY2val-minY2val;
		xvSpan=xSpan;
		yvSpan=ySpan;
		y2vSpan=y2Span;
	}

	/**
	 * Converts a row's Date and Time columns to seconds since the epoch. "01.05.2015" is read as
	 * day.month.year, while a date without dots is split on '/' as month/day/year, and a dash is
	 * printed for each such row. The deprecated Date constructor needs year-1900 and a zero-based
	 * month and works in local time, e.g. 1 May 2015 gives year 115 and month 4.
	 */
	public long getUnix(int i)
	{
		String tempString0 = table.getString(i, Date);
		String[] tempStrings0 = split(tempString0, '.');
		int format=0;
		if(tempStrings0.length==1)
		{
			tempStrings0 = split(tempString0, '/');
			format=1;
			print('-');
		}

		String tempString1 = table.getString(i, Time);
		// The hour is taken from characters 1-2, so the time is expected to have one leading
		// character such as a space: " 14:05:09" gives "14".
		String tempString1a = tempString1.substring(1, 3);
		String[] tempStrings1 = split(tempString1, ':');

		int year=Integer.valueOf(tempStrings0[2])-1900;
		int month,day;
		if(format==0)
		{
			month=Integer.valueOf(tempStrings0[1])-1;
			day=Integer.valueOf(tempStrings0[0]);
		}
		else
		{
			month=Integer.valueOf(tempStrings0[0])-1;
			day=Integer.valueOf(tempStrings0[1]);
		}
		// The hour is reduced by one before building the date, so " 14:05:09" becomes 13:05:09.
		int hour=Integer.valueOf(tempString1a)-1;
		int min=Integer.valueOf(tempStrings1[1]);
		int sec=Integer.valueOf(tempStrings1[2]);
		
		java.util.Date tempDate = new java.util.Date(year, month, day, hour, min, sec);

		return (tempDate.getTime() / 1000);
	}

	public void graph(boolean resetBounds)
	{
		// The CSV is re-read from disk on every redraw, including each slider event.
		table = loadTable(fname,"header, csv");
		// The column names must be resolved before setBounds and the drawing methods read the
		// columns.
		setColumnStringsmm();
		setColumnStringtempT();
		setColumnStringDate();
		setColumnStringTime();

		// reset background image
		clear();
		background(250, 50);

		if(resetBounds==true)
			setBounds();

		drawBckgnd();
		drawPoints();
		if(tempGraph)
			drawPointsTemp();
		// The second-axis zoom and shift sliders are only visible while the second series is
		// plotted.
		sdr4.setVisible(tempGraph);
		sdr5.setVisible(tempGraph);

		// The logo and title are drawn last so they sit on top of the grid and lines.
		image(img, 520, 6);

		text("TreeHugger CSV Viewer 2.1", 554, 90);
	}

	/**
	 * A shift slider at 200 means no offset; each step away moves the window by 1/400 of the full
	 * span. For example, with xSpan 86400 and a value of 300, 86400*100/400 = 21600 seconds is
	 * added to both ends. This must run after sliderZoom, which rebuilds the window from the full
	 * bounds.
	 */
	public void sliderShift()
	{
		//update vminXval and vminYval from slider shift
		vminXval+=(xSpan*(sdr2.getValueI()-200)/400);
		vmaxXval+=(xSpan*(sdr2.getValueI()-200)/400);
		vminYval+=(ySpan*(sdr3.getValueI()-200)/400);
		vmaxYval+=(ySpan*(sdr3.getValueI()-200)/400);
		vminY2val+=(y2Span*(sdr5.getValueI()-200)/400);
		vmaxY2val+=(y2Span*(sdr5.getValueI()-200)/400);
	}

	/**
	 * Each zoom step trims span/400 from both ends of the full range. With xSpan 86400 and a value
	 * of 100, the step is 216 and 21600 s is cut from each end, leaving 43200 s. Because the
	 * division comes first, spans under 400 give a step of zero. The maximum value of 199 leaves
	 * span/200 visible.
	 */
	public void sliderZoom()
	{
		//update vminXval, vmaxXval, vminYval, vmaxYval from slider
		vminXval=minXval+(xSpan/400)*sdr.getValueI();
		vmaxXval=maxXval-(xSpan/400)*sdr.getValueI();
		vminYval=minYval+(ySpan/400)*sdr1.getValueI();
		vmaxYval=maxYval-(ySpan/400)*sdr1.getValueI();
		vminY2val=minY2val+(y2Span/400)*sdr4.getValueI();
		vmaxY2val=maxY2val-(y2Span/400)*sdr4.getValueI();
		xvSpan=vmaxXval-vminXval;
		yvSpan=vmaxYval-vminYval;
		y2vSpan=vmaxY2val-vminY2val;
	}

	/**
	 * sdr, sdr1 and sdr4 zoom X, Y and the second Y axis with a range of 0..199; sdr2, sdr3 and
	 * sdr5 shift them with a range of 0..399 and a neutral value of 200.
	 */
	public void setSliders()
	{
		//create sliders with x, y positions and width/height
		sdr=new GSlider(this, 540, 660, 200, 20, 15);
		sdr1=new GSlider(this, 20, 450, 200, 20, 15);
		sdr4=new GSlider(this, 1243, 450, 200, 20, 15);
		sdr2=new GSlider(this, 240, 680, 800, 15, 10);
		sdr3=new GSlider(this, 5, 550, 400, 15, 10);
		sdr5=new GSlider(this, 1260, 550, 400, 20, 10);

		//configure slider appearance
		sdr.setLocalColorScheme(6);
		sdr.setOpaque(false);
		sdr.setValue(0);
		sdr.setLimits(0,199);
		sdr.setNumberFormat(0, 200);
		sdr.setRotation(0, GControlMode.CENTER);

		sdr1.setLocalColorScheme(6);
		sdr1.setOpaque(false);
		sdr1.setValue(0);
		sdr1.setLimits(0,199);
		sdr1.setNumberFormat(0, 200);
		// A rotation of 3*PI/2 about the corner turns the slider to run vertically beside a Y
		// axis.
		sdr1.setRotation(3*PI/2, GControlMode.CORNER);

		sdr2.setLocalColorScheme(6);
		sdr2.setOpaque(false);
		sdr2.setLimits(0,399);
		sdr2.setNumberFormat(0, 400);
		sdr2.setValue(200);
		sdr2.setRotation(0, GControlMode.CENTER);

		sdr3.setLocalColorScheme(6);
		sdr3.setOpaque(false);
		sdr3.setLimits(0,399);
		sdr3.setNumberFormat(0, 400);
		sdr3.setValue(200);
		sdr3.setRotation(3*PI/2, GControlMode.CORNER);

		sdr4.setLocalColorScheme(6);
		sdr4.setOpaque(false);
		sdr4.setLimits(0,199);
		sdr4.setNumberFormat(0, 200);
		sdr4.setValue(0);
		sdr4.setRotation(3*PI/2, GControlMode.CORNER);

		sdr5.setLocalColorScheme(6);
		sdr5.setOpaque(false);
		sdr5.setLimits(0,399);
		sdr5.setNumberFormat(0, 400);
		sdr5.setValue(200);
		sdr5.setRotation(3*PI/2, GControlMode.CORNER);
	}

	public void drawBckgnd()
	{
		//draw x axis, grid, labels and tick marks
		long xStep;
		boolean upperRow=false;
		long xPos=0;

		// The tick step is chosen from the visible span in seconds, e.g. a 3-day span (259200)
		// falls under 400000 and gets 12-hour ticks.
		if(xvSpan <2*60*60)
			xStep=60;
		else if(xvSpan < 100000)
			xStep=60*60;
		else if(xvSpan < 220000)
			xStep=6*60*60; 
		else if(xvSpan < 400000)
			xStep=12*60*60; 
		else if(xvSpan < 2420000)
			xStep=24*60*60; 
		else if(xvSpan < 12000000)
			xStep=7*24*60*60; 
		else if(xvSpan < 32000000)
			xStep=30*24*60*60; 
		else xStep=365*24*60*60*7;

		textSize(12);
		stroke(0, 30);
		// The loop walks every second in view and marks only multiples of xStep, so its cost grows
		// with the visible span.
		for (long xVal = vminXval; xVal <= vmaxXval; xVal++) 
		{
			if(xVal%xStep==0)
			{
				// Maps time to pixels with vminXval at x=90 and vmaxXval at width-10; ticks past
				// 1190 stop the loop.
				xPos=90+(((xVal-vminXval)*(width-100))/xvSpan);
				fill(0);
				if(xPos>1190)
					break;
				String tempText;
				// Steps above 43200 s (daily and longer) are labelled with dates, and steps of 12
				// hours or less with times; both are shifted by a fixed 25200 seconds before
				// formatting.
				if(xStep>30*24*60)
					tempText=new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date((xVal-25200)*1000));
				else tempText=new SimpleDateFormat("HH:mm:ss").format(new java.util.Date((xVal-25200)*1000));
				// Labels alternate between two rows, 10 px apart, so neighbouring tick labels do
				// not overlap.
				if(upperRow)
				{
					line(xPos, 95, xPos, height-65);
					text(tempText, xPos, height-55);
				}
				else
				{
					line(xPos, 95, xPos, height-55);
					text(tempText, xPos, height-45);
				}
				if(upperRow){upperRow=false;}
				else upperRow=true;
			}
		}

		//draw y axis, grid, labels and tick marks
		long yStep;
		// The Y step is in thousandths, e.g. a visible span of 8000 (8.0 units) gives a step of
		// 1000, so there is one line per whole unit.
		if(yvSpan < 1000)
			yStep=100;
		else if(yvSpan < 2500)
			yStep=250;
		else if(yvSpan < 5000)
			yStep=500;
		else if(yvSpan < 10000)
			yStep=1000;
		else if(yvSpan < 25000)
			yStep=2000;
		else if(yvSpan < 50000)
			yStep=5000; 
		else yStep=10000;

		long yPos=0;
		textSize(14);
		for (long yVal = vmaxYval; yVal >= vminYval; yVal--) 
		{
			if(yVal%yStep == 0)
			{
				// vmaxYval maps to y=100 and vminYval to height-100, so larger values are drawn
				// higher.
				yPos=100+(((vmaxYval-yVal)*(height-200))/yvSpan);
				line(90, yPos, width-90, yPos);
				text(String.format("%.2f", yVal/1000.0f), 40, yPos+4); //format the number before passing
			}	
		}


		// The second axis uses its own steps, draws very faint lines and puts its labels at
		// x=1200; each label value is also printed to the console.
		if (tempGraph==true)
		{
			if(y2vSpan < 1000)
				yStep=100;
			else if(y2vSpan < 2500)
				yStep=250;
			else if(y2vSpan < 5000)
				yStep=500;
			else if(y2vSpan < 10000)
				yStep=1000;
			else if(y2vSpan < 50000)
				yStep=5000; 
			else if(y2vSpan < 100000)
				yStep=10000; 
			else if(y2vSpan < 250000)
				yStep=25000; 
			else yStep=50000;
			long temp;
			stroke(0, 5);
			for (temp = vmaxY2val; temp >= vminY2val; temp--) 
			{
				if(temp%yStep == 0)
				{
					yPos=100+(((vmaxY2val-temp)*(height-200))/y2vSpan);
					line(90, yPos, width-90, yPos);
					float tempVal=temp/1000.0f;
					text(String.format("%.2f", tempVal), 1200, yPos+4);
					println(tempVal);
				}	
			}
		}
	}

	/**
	 * Draws the primary series as a polyline, one segment per row from the previous point, using
	 * the same time and value mapping as drawBckgnd.
	 */
	public void drawPoints() 
	{
		int rows = table.getRowCount();
		long xWrk0 = 0, xWrk1 = 0;
		int yWrk0 = 0;
		noSmooth();
		fill(0);
		stroke(0xff20CF60);
		strokeWeight(2);
		for (int i=0; i<rows; i++)
		{
			//read data from table object to manipulation space variables
			float tempmm;
			if(mmCalc==true)
				tempmm=((100.0f*table.getFloat(i,mm))/table.getFloat(i, Ch4)); 
			else 
				tempmm=table.getFloat(i, mm);
			long tempLong=getUnix(i);

				// The value is scaled by 1000 to match the integer bounds before being mapped to a
				// pixel row.
				int yWrk1 = 100+(((vmaxYval-(int)(tempmm*1000))*(height-200))/yvSpan);
				xWrk1 = 90+((tempLong-vminXval)*(width-100)/xvSpan);   
				//draw the graph
				if (i<1){

					point(xWrk1, yWrk1);
				}  
				else if ((xWrk1 > 95))
				{
					// Near the top and bottom, the alpha fades with distance from the edge, e.g. a
					// point at y=150 gets an alpha of 150.
					if(yWrk1<200)
						stroke(0xff20CF60,yWrk1*2-150);
					else if (yWrk1>height-140)
						stroke(0xff20CF60,(height-yWrk1)*2-120);
					else stroke(0xff20CF60);
					line(xWrk1, yWrk1, xWrk0, yWrk0);
				} 
				xWrk0 = xWrk1;
				yWrk0 = yWrk1;

				// The loop stops after the first point past x=1184, which only ends the plot at
				// the right edge when rows are in time order.
				if (xWrk1 > 1184)
					break;
			
		}
	}

	/**
	 * Draws the second series in the same way as drawPoints, but against the vmin/vmax Y2 range,
	 * with a faint base alpha of 25 and its own fade and cut-off limits.
	 */
	public void drawPointsTemp() 
	{
		int rows = table.getRowCount();
		long xWrk0 = 0, xWrk1 = 0;
		int yWrk0 = 0;

		noSmooth();
		fill(0);
		stroke(0xff852F00, 25);
		strokeWeight(2);

		for (int i=0; i<rows; i++)
		{     
			//read data from table object to manipulation space variables 
			float tempV=table.getFloat(i, tempT);
			float tempRes=table.getFloat(i, Ch4);
			float temp;
			if (tempTCalc==true)
			{
				temp= 1/(
						0.0033540165f + 0.00025163562f*log(tempV*10000 
								/ (tempRes - tempV)/10000)
						) - 273.15f;
			}
			else temp=tempV;
			long tempLong=getUnix(i);

				int y2Wrk1 = 100+(((vmaxY2val-(int)(temp*1000))*(height-200))/y2vSpan);
				xWrk1 = (90+((tempLong-vminXval)*(width-100)/xvSpan));   
				//draw the graph
				if (i<1){
					point(xWrk1, y2Wrk1);
				}  
				else if ((xWrk1 > 95))
				{
					if(y2Wrk1<100)
						stroke(0xff852F00,y2Wrk1*2-150);
					else if (y2Wrk1>height-70)
						stroke(0xff852F00,(height-y2Wrk1)*2-120);
					else stroke(0xff852F00, 25);
					line(xWrk1, y2Wrk1, xWrk0, yWrk0);
				} 
				xWrk0 = xWrk1;
				yWrk0 = y2Wrk1;
				if (xWrk1 > 1179)
					break;

		}
	}


	/**
	 * Per-window drag state: the start and end corners of a rectangle, and whether the drag has
	 * finished.
	 */
	class MyWinData extends GWinData {
		int sx, sy, ex, ey;
		boolean done;
	}

	/**
	 * A press puts both corners at the pointer, giving a zero-size box; a drag moves the end
	 * corner; a release fixes it and marks the box done.
	 */
	public void windowMouse(GWinApplet appc, GWinData data, MouseEvent event) {
		MyWinData mydata = (MyWinData) data;
		switch(event.getAction()) {
		case MouseEvent.PRESS:
			mydata.sx = mydata.ex = appc.mouseX;
			mydata.sy = mydata.ey = appc.mouseY;
			mydata.done = false;
			break;
		case MouseEvent.DRAG:
			mydata.ex = appc.mouseX;
			mydata.ey = appc.mouseY;
			break;
		case MouseEvent.RELEASE:
			mydata.ex = appc.mouseX;
			mydata.ey = appc.mouseY;
			mydata.done = true;
			break;
		}
	}

	public void windowDraw(GWinApplet appc, GWinData data) {
		MyWinData mydata = (MyWinData)data;
		// If the mouse has been moved while being pressed
		if (mydata.sx!=mydata.ex||mydata.sy!=mydata.ey) {
			//Set the line style
			appc.stroke(0);
			appc.strokeWeight(2);
			appc.noFill();
			// If the box is finished then fill it
			if (mydata.done){ 
				appc.fill(128);
			}
			// CORNERS mode makes rect take two opposite corners, matching the stored start and end
			// points.
			appc.rectMode(CORNERS);
			appc.rect(mydata.sx, mydata.sy, mydata.ex, mydata.ey);
		}
	}

	/**
	 * Lays out the four buttons at fixed 75-pixel steps from tempdX, with the file label just
	 * above them; the height parameter hides the sketch's own height inside this method.
	 */
	public void createFileSystemGUI(int tempdX, int tempdY, int tempWidth, int height, int gap) {

		btnInput = new GButton(this, tempdX, tempdY, tempWidth, height, "Input");
		lblFile = new GLabel(this, tempdX, tempdY - 28, tempWidth+300, 28);
		lblFile.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
		lblFile.setOpaque(true);
		lblFile.setLocalColorScheme(1);

		btnRst = new GButton(this, tempdX + 75, tempdY, tempWidth, height, "Reset");
		btntemp = new GButton(this, tempdX + 150, tempdY, tempWidth, height, "Temp");
		lblFile.setText(fname);

		btnPNG =  new GButton(this, tempdX + 225, tempdY, tempWidth, height, "Exp PNG");

	}

	public void handleFileDialog(GButton b) {

		if (b == btnInput) {
			// a cancelled dialog returns null, and a file that fails to load gives the previous one back
			String previous = fname;
			try{String selected = G4P.selectInput("Input Dialog", "csv", "CSV files" );
			// A cancelled dialog returns null, so replace throws and control goes to the catch
			// with fname unchanged.
			fname = selected.replace("\\", "/");
			lblFile.setText(fname);
			// The sliders are set back to their neutral values so that zoom and shift match the
			// freshly computed bounds.
			sdr.setValue(0);
			sdr1.setValue(0);
			sdr2.setValue(200);
			sdr3.setValue(200);
			sdr4.setValue(0);
			sdr5.setValue(200);
			graph(true);}
			catch (Exception n) {if(fname!=previous) {fname=previous; lblFile.setText(fname); graph(true);}}
		}
	}

	public void handleMessageDialog() {
		int type;
		// Converts the one-based answer type into the zero-based value passed to showMessage;
		// unknown types become -1.
		switch (md_mtype) {
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 2;
			break;
		case 4:
			type = 3;
			break;
		default:
			type = -1;
		}
		G4P.showMessage(this, txfSMMessage.getText(), txfMdTitle.getText(), type);
	}

	/* ************************************************************************ */
	// Buttons
	/* ************************************************************************ */

	public void handleButtonEvents(GButton button, GEvent event) {
		// Reset puts the zoom sliders at 0 and the shift sliders at 200, then recomputes the
		// bounds. Temp toggles the second series and redraws with the current window. Exp PNG
		// saves the window, with #### replaced by the frame number.
		if (button == btnInput) {
			handleFileDialog(button);
		} else if (button == btnRst ) {
			sdr.setValue(0);
			sdr1.setValue(0);
			sdr4.setValue(0);
			sdr2.setValue(200);
			sdr3.setValue(200);
			sdr5.setValue(200);
			graph(true);
		} else if (button == btntemp ) {
			tempGraph=!tempGraph;
			graph(false);
		}else if (button == btnPNG ) {
			saveFrame("TH_Screen-####.png");
		}
	}

	public void handleSliderEvents(GValueControl slider, GEvent event) { 
		// Any of the six sliders rebuilds the whole window: zoom first, then shift, then a redraw
		// that keeps the bounds.
		if(slider==sdr|| slider==sdr1||slider==sdr2|| slider==sdr3||slider==sdr4||slider==sdr5)
		{
			sliderZoom();
			sliderShift();
			graph(false);
		}
	}

	/* ************************************************************************ */
	// Graph Parameters
	/* ************************************************************************ */            

	public void setColumnStringsmm()
	{
		// Each candidate header is probed by reading data row 1; a missing column makes the read
		// throw, and the next name is tried. The " mm" and "mm" headers are used raw, while the
		// Ch1 variants turn on the ratio calculation. If even "Ch1" is missing, that exception
		// leaves the method. F only holds the probe result.
		try{
			F = table.getFloat(1, " mm");
			mm=""; 
			mm=" mm";
			mmCalc=false;
		}catch(Exception m0) {
			try{
				F = table.getFloat(1, "mm");
				mm=""; 
				mm="mm";
				mmCalc=false;
			}catch(Exception m1) {
				try{
					F =  table.getFloat(1, " Ch1");
					mm=""; 
					mm=" Ch1";
					mmCalc=true;
				}catch(Exception m2) {
					try{
						F = table.getFloat(1, " ch1");
						mm=""; 
						mm=" ch1";
						mmCalc=true;
					}catch(Exception m3) {
						try{
							F =  table.getFloat(1, "ch1");
							mm=""; 
							mm="ch1";
							mmCalc=true;
						}catch(IllegalArgumentException m4) {
							F = table.getFloat(1, "Ch1");
							mm=""; 
							mm="Ch1";
							mmCalc=true;
						}

					}
				}
			}
		}
	}

	public void setColumnStringtempT()
	{
		// The Temp headers are used raw and leave Ch4 unchanged. Each Ch2 variant also sets Ch4
		// with the same case and leading space, and turns on the computed temperature. If no name
		// matches, the final read's exception propagates.
		try{
			F = table.getFloat(1, " Temp");
			tempT="";
			tempT=" Temp";
			tempTCalc=false;
		}catch(Exception t0) {
			try{
				F =  table.getFloat(1, "Temp");
				tempT="";
				tempT="Temp";
				tempTCalc=false;
			}catch(Exception t1) {
				try{
					F =  table.getFloat(1, " Ch2");
					tempT="";
					tempT=" Ch2";
					Ch4=" Ch4";
					tempTCalc=true;
				}catch(Exception t2) {
					try{
						F =  table.getFloat(1, " ch2");
						tempT="";
						tempT=" ch2";
						Ch4=" ch4";
						tempTCalc=true;
					}catch(Exception t3) {
						try{
							F =  table.getFloat(1, "ch2");
							tempT="";
							tempT="ch2";
							Ch4="ch4";
							tempTCalc=true;
						}catch (IllegalArgumentException t4) {
							F =  table.getFloat(1, "Ch2");
							tempT="";
							tempT="Ch2";
							Ch4="Ch4";
							tempTCalc=true;
						}

					}
				}
			}
		}
	}

	public void setColumnStringTime()
	{
		// Tries " Time", "Time", " time" and then "time"; the first read that does not throw
		// decides the name, and the last one is not caught.
		try{
			str=table.getString(1, " Time");
			Time="";
			Time=" Time";
		}catch(Exception t0)
		{
			try{
				F = table.getFloat(1, "Time");
				Time="";
				Time="Time";
			}catch(Exception t1)
			{
				try{
					F = table.getFloat(1, " time");
					Time="";
					Time=" time";
				}catch(Exception t2)
				{
					F = table.getFloat(1, "time");
					Time="";
					Time="time";
				}
			} 
		}
	}

	public void setColumnStringDate()
	{
		// Tries " Date", "Date", " date" and then "date" in the same probing order as the Time
		// lookup.
		try{
			str = table.getString(1, " Date");
			Date="";
			Date=" Date";
		}catch(Exception t0)
		{
			try{
				F = table.getFloat(1, "Date");
				Date="";
				Date="Date";
			}catch(Exception t1)
			{
				try{
					F = table.getFloat(1, " date");
					Date="";
					Date=" date";
				}catch(Exception t2)
				{
					F = table.getFloat(1, "date");
					Date="";
					Date="date";
				}
			} 
		}
	}

	public static void main(String[] args) {
		// Starts the sketch class by name and passes any command-line arguments after it.
		String[] appletArgs = new String[] { "Graph" };
		if (args != null) {
			PApplet.main(PApplet.concat(appletArgs, args));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
