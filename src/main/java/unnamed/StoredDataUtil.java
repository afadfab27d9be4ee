package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;

/**
 * This class uses HttpHelper to load and save text data.
 */

public final class StoredDataUtil {


    /**
     * Read text data.
     *
     * @param otam as OTAM
     * @param url  as String
     * @return text as StringBuffer.
     * @throws IOException
     */

    public static StringBuffer loadData(OTAM otam, String url) throws IOException, Exception {

        byte[] b = null;
        StringBuffer sb = new StringBuffer();
        new HttpHelper(otam);
        b = HttpHelper.fetchData(otam, url);

        for (int i = 0; i < b.length; i++) {
            // Each byte becomes the char of the same 0 to 255 value, for example 0xE9 gives 'é'.
            // No multi-byte decoding is done.
            sb.append((char) (b[i] & 0xFF));
        }
        return sb;

    }


    /**
     * Save text data.
     *
     * @param otam as OTAM
     * @param url  as String
     * @param sb   as StringBuffer
     * @throws IOException
     * @throws Exception
     */

    public static void saveData(OTAM otam, String url, StringBuffer sb) throws IOException, Exception {

        new HttpHelper(otam);
        // These bytes use the platform default encoding, while loadData reads back one char per
        // byte.
        byte[] result = sb.toString().getBytes();
        HttpHelper.postData(result, url);

    }


}
