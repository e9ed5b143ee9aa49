package com.github.ralmelia.spider.merge.U;

import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.x.J;
import com.github.ralmelia.spider.merge.y.Y;

public final class CharsetCodec extends com.github.ralmelia.spider.merge.x.t {


    // Initialize Static Members

	protected static final Y helper = new Y();
    public static final com.github.ralmelia.spider.merge.y.a charset;   
    protected static final com.github.ralmelia.spider.merge.z.b[] symbols;
    
    public static final com.github.ralmelia.spider.merge.x.J pool;
    
    @Deprecated
    public static final String[] resolved;
  
    static {
       
        // Build the static string token pool
        pool = new com.github.ralmelia.spider.merge.x.J(
    	new String[] {
			null,
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            
            null,
            null,
            null,
            
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
    	},
     
    	new String[] {
    		null,
            null,
            null,
            null,
            null,
    			
    		Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
            Debug.decode(""),
    	},
    	null);

		
		// Fill the deprecated name array, falling back from b() to c() to an empty name
		resolved = new String[ 42 ];
		
		for( int i=0; i < resolved.length; i++ ) {			
			resolved[i] = pool.b(i);
			if( null==resolved[i] ) resolved[i] = pool.c(i); 
			if( null==resolved[i] ) resolved[i] = Debug.decode("");
		}
		
		
		// Build the shared structure from its encoded characters
		charset = new com.github.ralmelia.spider.merge.y.k().b( Debug.decode("").toCharArray() );	
		
	    // One entry per element of the shared structure
		symbols = new com.github.ralmelia.spider.merge.z.b[ charset.d() ];
	 
		for( int i=0; i<charset.d(); i++ ) {
    		symbols[i] = new com.github.ralmelia.spider.merge.z.b( charset.b(i), i );	    		  
	    }
	}


    public CharsetCodec( com.github.ralmelia.spider.merge.x.d config ) {  
    	super(config);  	
    	b = new com.github.ralmelia.spider.merge.y.B(this, charset, symbols, helper );	
    }
  
    
    
    @Override
    public final com.github.ralmelia.spider.merge.y.a d() { return charset; }
    






}
