/*
 * Streams a response body by running the job's request loop against a new map that holds the
 * output stream and the request. The job writes into that stream, then any closing string it left
 * in the map under a known key is appended, and the map is handed to the provider's cleanup call
 * whether or not the run failed.
 */
package alnelin.getcitylist_0_1;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class ResponseStreamingOutput implements StreamingOutput {
    final GetCityList.RestServiceProviderImpl4TalendJob provider;
    private final Map request;

    ResponseStreamingOutput( GetCityList.RestServiceProviderImpl4TalendJob provider, Map request ) {
        this.provider = provider;
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void write( final OutputStream output ) {
        // A new map per write keeps concurrent responses from sharing job state.
        Map<String, Object> globalMap = new HashMap();
        try {
            globalMap.put( "restResponseStream", output );
            globalMap.put( "restRequest", this.request );
            // Context is loaded into the map before the loop runs, so the job sees it from the
            // start.
            this.provider.populateRequestWithJobContext( globalMap, this.provider.job );
            // Trigger job execution
            this.provider.job.tRESTRequest_1_LoopProcess( globalMap );
            // Wrap up response
            if( globalMap.containsKey( "restResponseWrappingClosure" ) ) {
                // Write response wrapping closure
                output.write( ((String)globalMap.get( "restResponseWrappingClosure" )).getBytes() );
            }
        } catch( Throwable ex ) {
            ex.printStackTrace();
            // Any throwable, including errors, surfaces to the client as status 500.
            throw new WebApplicationException(ex, 500);
        } finally {
            // Finally close any connections passed to this Job.
            this.provider.closePassedDataSourceConnections( globalMap );
        }
    }
}
