/*
 * Serves GET /cities on port 8090 through a CXF JAX-RS server, answering with the names from table
 * city as XML. The request map carries shared state. populateRequestWithJobContext must put
 * "connection" in it before tRESTRequest_1_LoopProcess runs, and that method also needs
 * "restResponseStream" in the map.
 */
package alnelin.getcitylist_0_1;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;

/** The GetCityList job: answers with the names in table city as XML. */
public class GetCityList {
    /**
     * An unnamed in-memory H2 URL: each getConnection opens its own private database and runs
     * city.sql to build it.
     */
    final String url = "jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:city.sql'";

    public void tRESTRequest_1_LoopProcess( Map<String, Object> globalMap ) throws Exception {
        OutputStream output = (OutputStream)globalMap.get( "restResponseStream" );
        // The query has no ORDER BY, so rows come in whatever order H2 returns them.
        ResultSet rows = ((Connection)globalMap.get( "connection" )).createStatement().executeQuery( "SELECT name FROM city" );
        output.write( "<cities>".getBytes() );
        while( rows.next() ) {
            output.write( ( "<city>" + rows.getString( 1 ) + "</city>" ).getBytes() );
        }
        // The closing tag is not written to the stream here; it is only left in the map under this
        // key.
        globalMap.put( "restResponseWrappingClosure", "</cities>" );
    }

    public static void main( String[] args ) {
        JAXRSServerFactoryBean server = new JAXRSServerFactoryBean();
        server.setAddress( "http://localhost:8090/" );
        server.setServiceBean( new RestServiceProviderImpl4TalendJob() );
        server.create();
    }

    @Path( "cities" )
    public static class RestServiceProviderImpl4TalendJob {
        final GetCityList job = new GetCityList();

        void populateRequestWithJobContext( Map<String, Object> globalMap, GetCityList job ) throws Exception {
            globalMap.put( "connection", DriverManager.getConnection( job.url ) );
        }

        void closePassedDataSourceConnections( Map<String, Object> globalMap ) {
            // A failure to close, including a missing connection, is printed and swallowed rather
            // than thrown.
            try {
                ((Connection)globalMap.get( "connection" )).close();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        }

        @GET
        @Produces( "application/xml" )
        public ResponseStreamingOutput get() {
            // Each request gets a new map, so requests never share a connection.
            return new ResponseStreamingOutput( this, new HashMap() );
        }
    }
}
