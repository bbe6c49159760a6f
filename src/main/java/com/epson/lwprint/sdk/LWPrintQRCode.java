/*
 * Renders a QR code as a square bitmap. Native code encodes the bytes and keeps the resulting cell
 * matrix, which the Java side reads back and draws cell by cell in black. The native calls must
 * run in the order generate, then cell data and size. Both methods are static synchronized on the
 * class, so these sequences cannot interleave between threads.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class LWPrintQRCode
{
    static {
        System.loadLibrary("LWPrint");
    }


	private static native boolean nativeGenerateQRCode( byte[] text, int correctQuality, boolean is_ksj );
    private static native byte[] nativeGetCellData();
    private static native int nativeGetCellSize();

    public enum DataCorrectQuality {
        Low,     // 7% 
        Middle,  // 15%
        Quality, // 25%
        High     // 30%
    }      
    
    public static synchronized Bitmap makeCode(byte[] codeText, int size, DataCorrectQuality correctQuality)
    {
        return makeCodePrivate(codeText, size, correctQuality, false);
    }

    public static synchronized Bitmap makeCodePrivate(byte[] codeText, int size, DataCorrectQuality correctQuality, boolean is_ksj_encode)
    {
        // The position in the declaration-order list equals the ordinal, so Low maps to 0 and High
        // to 3. A null quality is not in the list and gives -1.
        EnumSet<DataCorrectQuality> enu = EnumSet.allOf(DataCorrectQuality.class);
        List<DataCorrectQuality> listCor = new ArrayList<DataCorrectQuality>();
        listCor.addAll(enu);
        int index = listCor.indexOf(correctQuality);

        Boolean result = nativeGenerateQRCode(codeText, index, is_ksj_encode);

        // If encoding fails, no bitmap is made and the caller gets null.
        if( !result ) {
            return null;
        }

    	byte[] data = nativeGetCellData();
    	int cellsize = nativeGetCellSize();

    	// Each row of cells is packed into bytes, most significant bit first.
    	int codeSizeInBytes = (cellsize + 7) / 8;
    	// Adds four empty cells on each side, which the offset below skips before drawing.
    	int canvasSize = cellsize + 8;
        // For example, size 290 with 21 cells gives a canvas of 29 cells and dots 10.0 wide, a
        // 291-pixel bitmap, a 40-pixel offset and 3 bytes per row.
        float fDotSize = ((float)size) / canvasSize;
        // The +1 leaves room when float rounding puts dot size times canvas size just under the
        // integer size.
        int bitmapSize = (int) ((fDotSize * canvasSize) + 1);

        // A new ARGB_8888 bitmap starts fully transparent; only set cells are painted, so the
        // margin and light cells stay transparent.
        Bitmap codeBitMap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(codeBitMap);
        float offset = fDotSize * 4;

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        for (int y = 0; y < cellsize; y++) {
        	for (int x = 0; x < cellsize; x++) {
                // For example, with 3 bytes per row, cell x=10, y=2 reads byte 7 and tests mask
                // 0x80 >> 2, that is 0x20.
                int codeOffset = y * codeSizeInBytes + (x / 8);
                int codeOffsetBit = x % 8;
                
                if ((data[codeOffset] & (0x80 >> codeOffsetBit)) != 0) {
                	//if the color bit is not 0, draw a square on the page
        			c.drawRect(offset + (x * fDotSize) , 
        					offset + (y * fDotSize),
        					offset + (x * fDotSize) + fDotSize,
        					offset + (y * fDotSize) + fDotSize, paint);
                }
        	}
        }
        return codeBitMap;
    } 
    
}
