/*
 * Moves byte arrays to and from a URI through static HttpHelper calls. sendData posts the payload
 * whole or in 4096-byte blocks, receiveData keeps fetching and concatenating until the requested
 * length is filled, and receive returns a single fetch as it is. The HttpHelper built in the
 * constructor is kept in the public field, but these transfer methods do not use it.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;

public final class DataTransfer {

    public HttpHelper task;

    public DataTransfer(OTAM midlet) throws IOException, Exception{
        task = new HttpHelper(midlet);
    }
    public void sendData(OTAM midlet, byte[] data, String uri) throws IOException, Exception{
        boolean isSent = true;
        int subIndex1;
        int subIndex2;
        int dataLength = data.length;
        // One buffer is reused for every block, and full blocks are posted as this same array, so
        // its contents change between posts.
        byte[] dataBlock = new byte[4096];

        // Larger payloads are posted in blocks of 4096 bytes, stopping at the first failed block.
        if (dataLength > 4096){
            for (subIndex1 = 0; subIndex1 < dataLength; subIndex1 += 4096) {
                if (!isSent) {
                     return;
                }

                subIndex2 = 0;
                int i = subIndex1;

                // Copies until the block holds 4096 bytes or the payload ends; for 10000 bytes the
                // blocks are 4096, 4096 and 1808 bytes.
                while ((i < subIndex1 + 4096) && (subIndex1 + subIndex2 < dataLength)) {
                    dataBlock[subIndex2] = data[i];
                    i++;
                    subIndex2++;
                }
                // the last block carries only the bytes that are left
                byte[] block = dataBlock;
                if (subIndex2 < 4096) {
                    block = new byte[subIndex2];
                    System.arraycopy(dataBlock, 0, block, 0, subIndex2);
                }
                isSent = HttpHelper.postData(block, uri);
                if (!isSent) {
                    return;
                }
            }
        } else {
            // Payloads of at most 4096 bytes go in a single post whose result is not checked.
            HttpHelper.postData(data, uri);
        }
    }

    public byte[] receiveData(OTAM midlet,String uri, int dataLength) throws IOException, Exception {
        byte[] data = new byte[dataLength];
        byte[] dataBlock = null;
        int totalBytesRead = 0;
        int bytesRead;
        // Each fetched block is written at the running total, and the loop ends once that total
        // reaches dataLength.
        for (; totalBytesRead < dataLength; totalBytesRead += dataBlock.length) {
           dataBlock = HttpHelper.fetchData(midlet,uri);
           for (bytesRead = 0; bytesRead < dataBlock.length; bytesRead++) {
               data[totalBytesRead + bytesRead] = dataBlock[bytesRead];
           }
       }
       return data;
   }

    public byte[] receive(OTAM midlet, String uri) throws IOException, Exception {
        byte[] data = null;
        data = HttpHelper.fetchData(midlet,uri);
        return data;
    }
}
