/*
 * Tokenizes a character stream with ANTLR's lexer runtime, using a token vocabulary and a
 * serialized ATN that both come from Debug.decode. The static initializer runs once, when the
 * class is loaded. It builds the vocabulary, fills the deprecated name table from it, deserializes
 * the ATN and creates one DFA per ATN decision. Each instance made by the constructor then gives
 * these static tables, plus a shared prediction-context cache, to its own LexerATNSimulator. DFA
 * states learned while lexing one stream are therefore reused by later instances.
 */
package com.github.ralmelia.spider.merge.U;

import com.github.ralmelia.spider.merge.Debug;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.VocabularyImpl;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.atn.ATNDeserializer;
import org.antlr.v4.runtime.atn.LexerATNSimulator;
import org.antlr.v4.runtime.atn.PredictionContextCache;
import org.antlr.v4.runtime.dfa.DFA;

public final class CharsetCodec extends Lexer {


	/**
	 * Shared by every instance's simulator, so prediction contexts computed during lexing are
	 * cached across all lexers of this class.
	 */
	protected static final PredictionContextCache _sharedContextCache = new PredictionContextCache();
    public static final ATN _ATN;   
    /**
     * Indexed by ATN decision number. It is filled in the static block and grown by the simulators
     * as they add DFA states, which is why it is shared rather than built per instance.
     */
    protected static final DFA[] _decisionToDFA;
    
    public static final VocabularyImpl VOCABULARY;
    
    @Deprecated
    public static final String[] tokenNames;
  
    static {
       
        // Build the vocabulary: literal and symbolic token names
        VOCABULARY = new VocabularyImpl(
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

		
		// Fill the deprecated name array, falling back from the literal name to the symbolic name to an empty name
		tokenNames = new String[ 42 ];
		
		// Covers indices 0 to 41. At index 0, both vocabulary arrays hold null, so that entry
		// falls through both checks and receives the third, decoded fallback.
		for( int i=0; i < tokenNames.length; i++ ) {			
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if( null==tokenNames[i] ) tokenNames[i] = VOCABULARY.getSymbolicName(i); 
			if( null==tokenNames[i] ) tokenNames[i] = Debug.decode("");
		}
		
		
		// Deserialize the ATN from its encoded characters
		_ATN = new ATNDeserializer().deserialize( Debug.decode("").toCharArray() );	
		
	    // One DFA per decision of the ATN
		_decisionToDFA = new DFA[ _ATN.getNumberOfDecisions() ];
	 
		// Each DFA is created with its decision index i and stored at that same position, which is
		// where the simulator looks it up.
		for( int i=0; i<_ATN.getNumberOfDecisions(); i++ ) {
    		_decisionToDFA[i] = new DFA( _ATN.getDecisionState(i), i );	    		  
	    }
	}


    public CharsetCodec( CharStream input ) {  
    	super(input);  	
    	// Replaces the interpreter field inherited from Lexer. The static _ATN, _decisionToDFA and
    	// cache are already built, because the static initializer finishes before any constructor
    	// can run.
    	_interp = new LexerATNSimulator(this, _ATN, _decisionToDFA, _sharedContextCache );	
    }
  
    
    
    /**
     * Returns the shared static ATN, the same one each instance's simulator runs.
     */
    @Override
    public final ATN getATN() { return _ATN; }

    /**
     * Returns a new empty array on each call instead of one name per rule.
     */
    @Override
    public String[] getRuleNames() { return new String[0]; }

    @Override
    public String getGrammarFileName() { return ""; }
    






}
