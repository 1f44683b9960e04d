/*
 * Parses a multipart body fed in as ByteBuffers through parse, which moves through a state
 * machine: preamble, the boundary delimiter line, header lines, body octets, then back to a
 * delimiter or on to the epilogue. Boundaries are found with a Boyer-Moore-Horspool search for
 * "\r\n--" plus the boundary, and a match cut off at the end of one buffer is carried into the
 * next through boundaryIndex. Header bytes are read one token at a time through a second state,
 * returnState, gathered in headerBuffer and stored by finishHeader; the blank line after the
 * headers builds a FormPart from content-disposition. Body bytes go to handler.onContent, and
 * parse returns true once the handler asks to stop, a part fails or the final buffer is used up.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Properties;

public final class MultipartParser
{
    public static final Logger LOG;
    /**
     * The three delimiter-line states, which share one token loop in parse.
     */
    public static final EnumSet DELIMITER_STATES;
    public final boolean debug;
    public ParserState state;
    /**
     * Sub-state for header parsing, passed through StringUtil.ordinalOf before it is used to
     * choose a branch.
     */
    public int returnState;
    public final MultipartHandler handler;
    public final ByteBuffer boundary;
    /**
     * Count of pattern bytes already matched at the end of the previous buffer, or 0 if none.
     */
    public int boundaryIndex;
    public final BoyerMooreSearcher boundarySearcher;
    public final TokenBuilder headerBuffer;
    /**
     * Non-LF tokens seen on the current header line, starting from -1; it is reset only when a
     * header value is taken at line end.
     */
    public int headerLineLength;
    public String headerName;
    public String headerValue;
    /**
     * Length of headerBuffer up to the last significant byte, so trailing spaces can be cut off
     * when the value is taken.
     */
    public int valueEnd;
    /**
     * Set after a token of type ordinal 3; only a type ordinal 2 token may come next.
     */
    public boolean sawEol;


    public MultipartParser(MultipartHandler handler, String boundaryValue)
    {
        debug = MultipartParser.LOG.isDebugEnabled();
        state = ParserState.PREAMBLE;
        returnState = 1;
        // Starts as if the "\r\n" at the front of the pattern had already matched, so a boundary
        // at the very start of the input, with no line break before it, is still found.
        boundaryIndex = 2;
        headerBuffer = new TokenBuilder();
        headerLineLength = -1;
        this.handler = handler;
        // The search pattern is "\r\n--" followed by the boundary, in ASCII bytes; the same buffer
        // is sliced later to give back bytes of a partial match that turned out to be content.
        boundary = ByteBuffer.wrap( StringUtil.concat( "\r\n--", boundaryValue ).getBytes( StandardCharsets.US_ASCII ) );
        byte data[] = boundary.array();
        byte pattern[] = Arrays.copyOf( data, data.length );
        BoyerMooreSearcher searcher = new BoyerMooreSearcher( 1, false );
        searcher.pattern = pattern;
        if( pattern.length == 0 )
            throw new IllegalArgumentException( "Empty Pattern" );
        // Boyer-Moore-Horspool skip table over all byte values
        searcher.skipTable = new int[256];
        // Every byte value not in the pattern shifts the search window by the whole pattern
        // length.
        for( int i = 0; i < ((int[])searcher.skipTable).length; i++ )
            ((int[])searcher.skipTable)[i] = pattern.length;
        // Each pattern byte except the last shifts by its distance from the pattern's end, and
        // later occurrences overwrite earlier ones. For the boundary "AB", the pattern "\r\n--AB"
        // gives '\r' 5, '\n' 4, '-' 2, 'A' 1, and 'B' keeps 6.
        for( int i = 0; i < pattern.length - 1; i++ )
            ((int[])searcher.skipTable)[pattern[i] & 0xff] = pattern.length - 1 - i;
        boundarySearcher = searcher;
    }

    public final void finishHeader()
    {
        LOG.isDebugEnabled();
        // A header is stored only when both its name and value are known; either way both are
        // cleared afterwards.
        if( headerName != null && headerValue != null )
        {
            HeaderStore headerstore = (HeaderStore)handler.headers;
            String name = headerName;
            String value = headerValue;
            // Headers are stored under the lower-case name, each as a new single-element list.
            String key = Ascii.toLowerCase( name );
            ArrayList values = new ArrayList();
            values.add( value );
            headerstore.put( key, values );
            // The two headers needed to build the part are also copied into handler fields.
            if( name.equalsIgnoreCase( "content-disposition" ) )
                handler.contentDisposition = value;
            else if( name.equalsIgnoreCase( "content-type" ) )
                handler.contentType = value;
        }
        headerValue = null;
        headerName = null;
    }

    public final ParseToken readToken( ByteBuffer buffer )
    {
        // The byte is masked to 0..255 and used as an index into the token table.
        int i = buffer.get() & 0xFF;
        ParseToken token = TokenTable.TOKENS[i];
        if(debug)
            LOG.getClass();
        switch (token.type.ordinal()) {
            case 0:
                // A token of type ordinal 0 is not allowed anywhere and fails the parse.
                throw new ParseException( state, token, buffer );

            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // After a type ordinal 3 token, any token of these types is a broken line ending.
                if(sawEol)
                    throw new ParseError( "Bad EOL" );
                break;

            case 3:
                if(sawEol)
                    throw new ParseError( "Bad EOL" );
                // A type ordinal 3 token yields no token; it only sets sawEol, and callers stop
                // reading this round when they get null.
                sawEol = true;
                return null;

            case 2:
                sawEol = false;
                break;

            default:
                break;
        }
        return token;
    }

    public final boolean parse( ByteBuffer buffer, boolean last )
    {
        boolean handled = false;
        // Runs until the handler asks to stop or the buffer is used up; each case either consumes
        // input or changes state.
        while( !handled && BufferUtil.hasContent( buffer ) )
            label0:
            switch (state.ordinal()) {
                default:
                    throw new IllegalStateException();

                case 7:
                    // State ordinal 7 discards whatever input remains.
                    BufferUtil.clear( buffer );
                    break;

                case 8:
                    handled = true;
                    break;

                case 0:
                {
                    // Tries to finish a boundary match begun in the previous buffer, as in the
                    // body states.
                    if(boundaryIndex > 0) {
                        int index = boundarySearcher.startsWith( buffer.position() + buffer.arrayOffset(), buffer.remaining(), boundaryIndex, buffer.array() );
                        if(index > 0) {
                            if(index == ((byte[])boundarySearcher.pattern).length) {
                                ((Buffer)buffer).position( (buffer.position() + index) - boundaryIndex );
                                boundaryIndex = 0;
                                setState( ParserState.DELIMITER );
                            } else {
                                boundaryIndex = index;
                                // The buffer ended still inside the boundary, so everything in it
                                // is consumed and the count carries over.
                                BufferUtil.clear( buffer );
                            }
                            break;
                        }
                        // The earlier partial match failed; search the whole buffer from the
                        // start.
                        boundaryIndex = 0;
                    }
                    int index = boundarySearcher.match( buffer.array(), buffer.position() + buffer.arrayOffset(), buffer.remaining() );
                    if(index >= 0) {
                        ((Buffer)buffer).position( (index - buffer.arrayOffset() + ((byte[])boundarySearcher.pattern).length) );
                        setState( ParserState.DELIMITER );
                    } else {
                        // Preamble bytes are dropped, but any tail that begins the pattern is
                        // remembered through boundaryIndex for the next buffer.
                        boundaryIndex = boundarySearcher.endsWith( buffer.array(), buffer.position() + buffer.arrayOffset(), buffer.remaining() );
                        BufferUtil.clear( buffer );
                    }
                    break;
                }

                case 1:
                case 2:
                case 3:
                    while( DELIMITER_STATES.contains( state ) && BufferUtil.hasContent( buffer ) )
                    {
                        ParseToken token = readToken( buffer );
                        if(token == null)
                            break;
                        // The end of the delimiter line starts a new part with cleared handler
                        // fields and a new header store.
                        if(token.type == TokenType.LF) {
                            setState( ParserState.BODY_PART );
                            LOG.getClass();
                            handler.part = null;
                            handler.contentDisposition = null;
                            handler.contentType = null;
                            handler.headers = new HeaderStore( 2, (byte)0 );
                            break;
                        }
                        switch (state.ordinal()) {
                            case 1:
                                // A '-' straight after the boundary moves to the close state; any
                                // other byte makes the rest of the line padding, read until LF.
                                if(token.charValue == '-')
                                    setState( ParserState.DELIMITER_CLOSE );
                                else
                                    setState( ParserState.DELIMITER_PADDING );
                                break;

                            case 3:
                                // A second '-' in the close state ("--" after the boundary) ends
                                // the parts and moves to the epilogue.
                                if(token.charValue == '-')
                                    setState( ParserState.EPILOGUE );
                                else
                                    setState( ParserState.DELIMITER_PADDING );
                                break;
                        }
                    }
                    break;

                case 4:
                    while( state == ParserState.BODY_PART && BufferUtil.hasContent( buffer ) )
                    {
                        ParseToken token = readToken( buffer );
                        if(token == null)
                            break;
                        if(token.type != TokenType.LF)
                            headerLineLength++;
                        // Starting from -1, the 1000th non-LF token since the last reset makes the
                        // count 999 and fails the parse.
                        if(headerLineLength > 998)
                            throw new IllegalStateException( "Header Line Exceeded Max Length" );
                        switch (StringUtil.ordinalOf( returnState )) {
                            case 0:
                                switch (token.type.ordinal()) {
                                    // A blank line ends the headers: the last header is stored and
                                    // the body starts in FIRST_OCTETS, where the leading "\r\n" of
                                    // a boundary is again assumed to be matched.
                                    case 2:
                                        finishHeader();
                                        setState( ParserState.FIRST_OCTETS );
                                        boundaryIndex = 2;
                                        LOG.getClass();
                                        FormDataHelper helper = (FormDataHelper)handler.formData;
                                        FormDataHelper.LOG.getClass();
                                        try {
                                            // A part without content-disposition is a failure; the
                                            // catch below records it.
                                            if((String)handler.contentDisposition == null)
                                                throw new IOException("Missing content-disposition");

                                            // The disposition is split on ';' into parameters,
                                            // each trimmed and compared without regard to case.
                                            QuotedStringTokenizer tok = new QuotedStringTokenizer( (String)handler.contentDisposition, ";", true );
                                            String name = null;
                                            String filename = null;
                                            boolean formData = false;

                                            while(tok.hasMoreTokens()) {
                                                String token2 = tok.nextToken().trim();
                                                String ltoken = Ascii.toLowerCase( token2 );
                                                if(ltoken.startsWith( "form-data" ))
                                                    formData = true;
                                                else if(ltoken.startsWith( "name=" ))
                                                    name = QuotedStringTokenizer.unquote(token2.substring(token2.indexOf( '=' ) + 1).trim(), false);
                                                else if(ltoken.startsWith( "filename=" )) {
                                                    filename = token2.substring( token2.indexOf( '=' ) + 1 ).trim();

                                                    // a Windows path is kept as-is, only surrounding quotes are stripped
                                                    if(filename.matches( ".??[a-z,A-Z]\\:\\\\[^\\\\].*" )) {
                                                        char c1 = filename.charAt(0);
                                                        // True when the first character is a double or
                                                        // single quote.
                                                        if (!('\"' != c1 && '\'' != c1))
                                                            filename = filename.substring(1);
                                                        c1 = filename.charAt(filename.length() - 1);
                                                        if (!('\"' != c1 && '\'' != c1))
                                                            filename = filename.substring(0, filename.length() - 1);
                                                    }
                                                    else {
                                                        // Any value that does not look like a drive path
                                                        // goes through the general unquoting.
                                                        filename = QuotedStringTokenizer.unquote(filename, true);
                                                    }
                                                }
                                            }

                                            // Both the form-data type and a name are required;
                                            // either missing fails the part.
                                            if(!formData)
                                                throw new IOException( "Part not form-data" );
                                            if(name == null)
                                                throw new IOException( "No name in part" );

                                            FormPart part = new FormPart( helper, name, filename );
                                            handler.part = part;
                                            part.contentType = (String)handler.contentType;
                                            // The part is added to the helper under its field
                                            // name, and a fresh byte stream is set up to take its
                                            // body.
                                            helper.parts.add(name, part);
                                            FormPart formpart = (FormPart)handler.part;
                                            formpart.owner.getClass();
                                            formpart.out = (formpart.byteOut = new ExposedByteArrayOutputStream());
                                            // Goes back to the header loop, whose condition now
                                            // fails because the state has moved on, so the outer
                                            // loop goes on with the body bytes.
                                            continue;
                                        } catch(Exception e){
                                            // A failed part is recorded on the helper and parsing
                                            // stops for this call.
                                            helper.failure = e;
                                        }
                                        handled = true;
                                        break label0;

                                    case 6:
                                    case 7:
                                    case 8:
                                        // A new name starts: the previous header is finished and
                                        // the name's first character goes into a fresh buffer.
                                        finishHeader();
                                        setReturnState( 2 );
                                        headerBuffer.reset();
                                        headerBuffer.appendChar(token.charValue);
                                        valueEnd = 1;
                                        break;

                                    case 1:
                                    case 4:
                                        // folded line: continues the previous header value
                                        if(headerName == null)
                                            throw new IllegalStateException("First field folded");
                                        // The earlier value is put back in the buffer with a
                                        // space, so the folded line carries on from it; for
                                        // example, "X: a" then " b" gives "a b". The value is
                                        // cleared so finishHeader does not store it half-done.
                                        String nameFromBuff = headerValue;
                                        if(nameFromBuff == null) {
                                            headerBuffer.reset();
                                            valueEnd = 0;
                                        } else {
                                            headerBuffer.reset();
                                            try {
                                                headerBuffer.checkState();
                                                ((Appendable)headerBuffer.appendable).append(nameFromBuff);
                                            }
                                            catch(IOException e) {
                                                throw new RuntimeException( e );
                                            }
                                            valueEnd = nameFromBuff.length();
                                            headerBuffer.appendChar(' ');
                                            valueEnd++;
                                            headerValue = null;
                                        }
                                        setReturnState( 4 );
                                        break;

                                    default:
                                        throw new ParseException(state, token, buffer);
                                }
                                break;

                            case 1:
                                switch (token.type.ordinal()) {
                                    case 2:
                                        LOG.getClass();
                                        finishHeader();
                                        setReturnState( 1 );
                                        break;

                                    case 4:
                                        setReturnState( 3 );
                                        break;

                                    case 5:
                                        // The name is complete; what follows is the value.
                                        headerName = takeHeaderValue();
                                        valueEnd = -1;
                                        setReturnState( 4 );
                                        break;

                                    case 6:
                                    case 7:
                                    case 8:
                                        headerBuffer.appendChar(token.charValue);
                                        // valueEnd follows the last name character, so spaces
                                        // after the name are cut off.
                                        valueEnd = headerBuffer.buffer.length();
                                        break;

                                    default:
                                        throw new ParseException(state, token, buffer);
                                }
                                break;

                            case 2:
                                switch (token.type.ordinal()) {
                                    case 2:
                                        headerName = takeHeaderValue();
                                        headerBuffer.reset();
                                        // A name followed by the end of its line gets an empty
                                        // value.
                                        headerValue = "";
                                        valueEnd = -1;
                                        break;

                                    case 4:
                                        break;

                                    case 5:
                                        headerName = takeHeaderValue();
                                        valueEnd = -1;
                                        setReturnState( 4 );
                                        break;

                                    default:
                                        throw new ParseException(state, token, buffer);
                                }
                                break;

                            case 3:
                                switch (token.type.ordinal()) {
                                    case 1:
                                    case 4:
                                        break;

                                    // A line that ends before any value character gives an empty
                                    // value.
                                    case 2:
                                        headerBuffer.reset();
                                        headerValue = "";
                                        valueEnd = -1;
                                        setReturnState( 1 );
                                        break;

                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                        // The first value character; leading whitespace was
                                        // skipped above.
                                        headerBuffer.appendByte(token.byteValue);
                                        valueEnd = headerBuffer.buffer.length();
                                        setReturnState( 5 );
                                        break;

                                    default:
                                        throw new ParseException(state, token, buffer);
                                }
                                break;

                            case 4:
                                switch (token.type.ordinal()) {
                                    case 1:
                                    case 4:
                                        // Whitespace inside a value becomes a single space but
                                        // does not move valueEnd, so trailing spaces are cut off
                                        // when the value is taken.
                                        headerBuffer.appendChar(' ');
                                        break;

                                    case 2:
                                        // Only a value with at least one significant byte is
                                        // taken, and this is the only place the line-length count
                                        // resets. For example, "text/plain  " has a buffer length
                                        // of 12 and valueEnd 10, giving "text/plain".
                                        if(valueEnd > 0) {
                                            headerValue = takeHeaderValue();
                                            valueEnd = -1;
                                            headerLineLength = -1;
                                        }
                                        setReturnState( 1 );
                                        break;

                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                        headerBuffer.appendByte(token.byteValue);
                                        valueEnd = headerBuffer.buffer.length();
                                        break;

                                    default:
                                        throw new ParseException(state, token, buffer);
                                }
                                break;

                            default:
                                throw new IllegalStateException(state.toString());
                        }
                    }
                    break;

                case 5:
                case 6:
                {
                    // Tries to finish a boundary match that began at the end of the previous
                    // buffer.
                    if(boundaryIndex > 0) {
                        int index = boundarySearcher.startsWith( buffer.position() + buffer.arrayOffset(), buffer.remaining(), boundaryIndex, buffer.array() );
                        if(index > 0) {
                            if( index == ((byte[])boundarySearcher.pattern).length )
                            {
                                ((Buffer)buffer).position( (buffer.position() + ((byte[]) boundarySearcher.pattern).length) - boundaryIndex );
                                setState( ParserState.DELIMITER );
                                boundaryIndex = 0;
                                if(LOG.isDebugEnabled())
                                    BufferUtil.toDetailString( BufferUtil.EMPTY_BUFFER );
                                // An empty buffer with last set tells the handler the part's
                                // content is complete.
                                handled = handler.onContent( BufferUtil.EMPTY_BUFFER, true );
                            }
                            else {
                                boundaryIndex = index;
                                BufferUtil.clear( buffer );
                            }
                            break;
                        }
                        // the partial boundary match was content after all
                        ByteBuffer trimmed = boundary.slice();
                        if(state == ParserState.FIRST_OCTETS) {
                            setState( ParserState.OCTETS );
                            ((Buffer)trimmed).position(2);
                        }
                        ((Buffer)trimmed).limit( boundaryIndex );
                        boundaryIndex = 0;
                        if(LOG.isDebugEnabled())
                            BufferUtil.toDetailString(trimmed);
                        if(handler.onContent(trimmed, false)) {
                            handled = true;
                            break;
                        }
                    }
                    // Searches the rest of this buffer for a full boundary.
                    int index = boundarySearcher.match( buffer.array(), buffer.position() + buffer.arrayOffset(), buffer.remaining() );
                    if(index >= 0) {
                        ByteBuffer content = buffer.slice();
                        ((Buffer)content).limit( (index - buffer.arrayOffset()) - buffer.position() );
                        ((Buffer)buffer).position( (index - buffer.arrayOffset() + ((byte[])boundarySearcher.pattern).length) );
                        setState( ParserState.DELIMITER );
                        if(LOG.isDebugEnabled())
                            BufferUtil.toDetailString(content);
                        handled = handler.onContent(content, true);
                    } else if((boundaryIndex = boundarySearcher.endsWith( buffer.array(), buffer.position() + buffer.arrayOffset(), buffer.remaining() )) > 0)
                    {
                        ByteBuffer content = buffer.slice();
                        ((Buffer)content).limit( content.limit() - boundaryIndex );
                        if(LOG.isDebugEnabled())
                            BufferUtil.toDetailString(content);
                        BufferUtil.clear(buffer);
                        handled = handler.onContent(content, false);
                    }
                    else {
                        ByteBuffer content = buffer.slice();
                        if(LOG.isDebugEnabled())
                            BufferUtil.toDetailString(content);
                        BufferUtil.clear(buffer);
                        handled = handler.onContent(content, false);
                    }
                    break;
                }
            }

        // On the final buffer, once the input is used up, the parse counts as handled; from the
        // epilogue it also moves to END.
        if( last && BufferUtil.isEmpty( buffer ))
        {
            if(state == ParserState.EPILOGUE)
            {
                state = ParserState.END;
                LOG.getClass();
                handler.getClass();
                handled = true;
            }
            else
            {
                handled = true;
                LOG.getClass();
                handler.getClass();
                FormDataHelper.LOG.getClass();
            }
        }
        return handled;
    }

    public final void setState(ParserState newState)
    {
        if(debug)
        {
            Logger nodecopy = LOG;
            nodecopy.getClass();
        }
        // Every state change except the final move to END goes through here.
        state = newState;
    }

    public final void setReturnState(int newState)
    {
        if(debug) {
            Logger nodecopy = LOG;
            nodecopy.getClass();
        }
        returnState = newState;
    }

    /**
     * Gives the buffer text cut to valueEnd when it is longer, then clears the buffer and valueEnd
     * for the next token.
     */
    public final String takeHeaderValue()
    {
        String value = headerBuffer.toString();
        if(value.length() > valueEnd)
            value = value.substring( 0, valueEnd );
        headerBuffer.reset();
        valueEnd = -1;
        return value;
    }

    @Override
    public final String toString()
    {
        return MultipartParser.class.getSimpleName() + "{s=" + state + "}";
    }

    static 
    {
        Properties props = Env.properties;
        LOG = Env.getLogger(MultipartParser.class.getName());
        // The three delimiter states that the shared delimiter-line loop in parse keeps reading
        // in.
        DELIMITER_STATES = EnumSet.of( ParserState.DELIMITER, ParserState.DELIMITER_CLOSE, ParserState.DELIMITER_PADDING );
    }
}
