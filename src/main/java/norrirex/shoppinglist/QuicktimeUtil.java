package norrirex.shoppinglist;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.qd.Pict;
import quicktime.std.image.GraphicsExporter;
import quicktime.util.QTUtils;

public class QuicktimeUtil {

	public static boolean isQuicktimeInitialized = false;
	
	/**
	 * initialize QT
	 */
	public static void init() {
		 try {
			 QTSession.open();
			 
			 isQuicktimeInitialized = true;
		 } catch (Exception e) {
			 QTSession.close();
			 e.printStackTrace();
		 }	 	
	}
	/**
	 * 
	 * @param pict ByteArrayInputStream of PICT input
	 * @return BufferedImage
	 * @throws Exception
	 */
	public static BufferedImage pictToBufferedImage(ByteArrayInputStream pict) throws Exception {
		
		if (!isQuicktimeInitialized) {
			init();
		}
		
		 /** 
	     * Initialize the inputFile object.  
		     */  
		 int length = pict.available();
		 byte[] pictData = new byte[length];
		 pict.read(pictData, 0, length);  
		 pict.close();
		 
		 // PICT files carry a 512-byte header in front of the picture data
		 byte[] pictExtra = new byte[512+pictData.length];	
		 System.arraycopy(pictData, 0, pictExtra, 512, pictData.length);
		 
		 File inputFile = File.createTempFile("SNC", ".pict");
		 FileOutputStream os = new FileOutputStream(inputFile);
		 os.write(pictExtra);
		 os.flush();
		 os.close();

		 Pict inputPict = Pict.fromFile(inputFile);
		         
		 /** 
		     * Initialize the exporter.
		     */ 
		 GraphicsExporter exporter = new GraphicsExporter(QTUtils.toOSType("JPEG"));

		exporter.setInputPicture(inputPict);		
		File outputPict = File.createTempFile("SNC", ".jpg");
		 QTFile outputFile = new QTFile(outputPict);  
		         
		/**  
		     * Initialize the outputfile object.  
		    */
		exporter.setOutputFile( outputFile );

		/**  
		    * do the export  
		    */  
		 exporter.doExport();
		 

		return ImageIO.read(outputPict);		

	}
}
