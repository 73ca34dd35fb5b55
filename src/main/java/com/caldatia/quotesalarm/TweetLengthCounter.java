package com.caldatia.quotesalarm;

import java.text.Normalizer;
import java.util.Iterator;
import java.util.List;

/**
 * Counts code points after NFC normalization, with every URL counted at a fixed shortened length.
 */
public final class TweetLengthCounter
{

    // length of a shortened url
    protected int httpUrlLength = 23;
    protected int httpsUrlLength = 23;

    // reserved length of characters for the shortened media
    protected int reservedLength = 23+1;

    private com.twitter.Extractor extractor = new com.twitter.Extractor();

    public int countChars(String text){
        // normalize the string
        text = Normalizer.normalize(text, Normalizer.Form.NFC);

        // start with the text length
        int textLength = text.codePointCount(0, text.length());

        // get url info of the text
        com.twitter.Extractor.Entity entity=null;
        List<com.twitter.Extractor.Entity> urls = extractor.extractURLsWithIndices(text);

        for (Iterator<com.twitter.Extractor.Entity> it = urls.iterator(); it.hasNext();) {
            entity = it.next();

            // subtract the actual url length from the text length
            // add the length of a shortened url to the text length
            textLength += entity.getStart()-entity.getEnd() + (entity.getValue().toLowerCase().startsWith("https://")? httpsUrlLength:httpUrlLength);
        }
        return textLength;
    }

    // checks whether a tweet is valid, including reserved length for media.
    public boolean isValid(String status){
        // check for unsupported characters
        for(char c: status.toCharArray()) {
            // Byte order marks, U+FFFF and the bidirectional embedding and override characters
            // make a status invalid.
            if(c == 0xFFFE || c == 0xFEFF||         // BOM
                    c == 0xFFFF ||                      // Special
                    (c >= 0x202A && c <= 0x202E)){        // Direction change
                return false;
            }
        }

        // count the number of characters in the fulltext
        return this.countChars(status) + reservedLength<=140;
    }

    public void resetHttpUrlLength(){
        httpUrlLength = 23;
    }

    public int getHttpsUrlLength(){
        return httpsUrlLength;
    }

    public void resetHttpsUrlLength(){
        httpsUrlLength = 23;
    }
}
