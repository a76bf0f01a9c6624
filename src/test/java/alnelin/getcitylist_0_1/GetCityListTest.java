/*
 * Starts the real server and compares the whole /cities body; the "\\A" delimiter makes next()
 * read the full stream as one token.
 */
package alnelin.getcitylist_0_1;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

public class GetCityListTest {
    @Test
    public void servesTheCitiesOfCitySql() throws Exception {
        GetCityList.main( new String[0] );
        assertEquals( "<cities><city>Paris</city><city>Lyon</city></cities>",
            new Scanner( new URL( "http://localhost:8090/cities" ).openStream() ).useDelimiter( "\\A" ).next() );
    }
}
