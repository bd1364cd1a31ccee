/*
 * Fetches or posts to an HTTP address on a background thread and reports progress and results to
 * the app through status calls and named signals. The static open and copy methods build a
 * ConnectionThread, apply up to three option/value pairs through addOpt, and start it; a rejected
 * option keeps the thread from starting and returns XMixed.New(0) instead of the thread handle.
 * The thread sends any body and follows 301/302 redirects to addresses it has not yet requested.
 * It then streams the response in 1024-byte chunks, either into a file for copy or out as
 * "http-data" signals whose chunk the caller fetches with read. A run ends by raising "http-end"
 * with the byte total or "http-err" with a code, and the status display opened by the constructor
 * is closed through cleanup.
 */
package com.telsabex.xacute;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * The XMixed returned by open or copy wraps the ConnectionThread itself, which read later unwraps
 * with asObject.
 */
public final class Xurl {
    /**
     * One HTTP transfer, configured with addOpt before start and then run once on its own thread.
     */
    private static class ConnectionThread extends Thread {
        /**
         * _postname names a file whose contents become the request body when no -postdata text was
         * given.
         */
        private String _theUrl, _postname;
        /**
         * The -postdata text as bytes; run prefers it over _postname.
         */
        private byte[] _postdata;
        /**
         * Flat name/value pairs: each even index holds a header name, the next index its value.
         */
        private String[] _headers;
        /**
         * Receives the body for copy; when null, chunks are handed out through "http-data" signals
         * instead.
         */
        private FileOutputStream _theOs;
        /**
         * Set by copy so that a failed or canceled download deletes the partial file.
         */
        private File _dstFile;

        private static final int TIMEOUT = 500;
        private volatile boolean _stop = false;

        private XApp _theApp;
        private String _connLabel;
        /**
         * Shared with read: data holds the most recent chunk and dataLen its byte count.
         */
        public byte[] data;
        public int dataLen;
        /**
         * Chooses how read turns the chunk into a String.
         */
        public boolean binaryMode;

        /**
         * Opens the status display at once, so a caller that never starts the thread must close it
         * again with cleanup or closeStatus.
         */
        public ConnectionThread(XApp app, String url, FileOutputStream os) {
            _theApp = app;
            _theUrl = url;
            _connLabel = "";
            _headers = null;
            _postdata = null;
            _theOs = os;
            data = null;
            binaryMode = false;
            _theApp.openStatus("Connection Status");
        }

        /**
         * Returns true when opt is -headers, -postdata, -post or -binary (compared without case)
         * and its argument is accepted; any other option returns false.
         */
        public boolean addOpt(String opt, String arg) {
            boolean ret = false;

            if(opt.equalsIgnoreCase("-headers")) {
                // Each element must contain a colon, e.g. "Accept: text/html" gives name "Accept"
                // and value "text/html"; only the value is trimmed.
                XListString lines = new XListString(arg);
                _headers = new String[lines.size()*2];

                int pos;
                for(int i=0, j=0; i<lines.size(); ++i) {
                    String line = lines.element(i);
                    pos = line.indexOf(':');
                    if(pos < 0) {
                        // A line with no colon rejects the whole option, leaving _headers partly
                        // filled.
                        return false;
                    }

                    _headers[j++] = line.substring(0, pos);
                    _headers[j++] = line.substring(pos+1).trim();
                }
                ret = true;
            } else if(opt.equalsIgnoreCase("-postdata")) {
                try {
                    // UTF-8 is tried first; the fallback uses the platform default charset.
                    _postdata = arg.getBytes("UTF-8");
                } catch(Exception e) {
                    _postdata = arg.getBytes();
                }
                ret = true;
            } else if(opt.equalsIgnoreCase("-post")) {
                _postname = arg;
                ret = true;
            } else if(opt.equalsIgnoreCase("-binary")) {
                // Any argument other than "true" (in any case) turns binary mode off.
                binaryMode = arg.equalsIgnoreCase("true");
                ret = true;
            }

            return ret;
        }

        /**
         * Shows an error on the status display, then sleeps one second before the caller closes
         * the display.
         */
        private void delayMessage(String msg) {
            String s = msg;

            if(msg.startsWith("java.io.IOException:")) {
                // Skips the 20-character prefix and the space after it, so "java.io.IOException:
                // timeout" shows as "timeout".
                s = msg.substring(21);
            }

            _theApp.setStatusMsg(s);

            // delay
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e) {}
        }

        /**
         * Ends a transfer: closes the output file, deletes the partial destination when del is
         * true, and closes the status display; open also uses it to undo the constructor when the
         * thread is never started.
         */
        private void cleanup(boolean del) {
            if(_theOs != null) {
                try {
                    _theOs.close();
                } catch(Exception e) {
                } finally {
                    _theOs = null;
                }
            }
            if(del && _dstFile != null) {
                _dstFile.delete();
            }
            _theApp.closeStatus();
        }

        @Override
        public void run() {
        	int size = 0;

            if(_stop) {
                return;
            }

            // Each chunk of the response, and of a file body, passes through this one buffer,
            // which read also uses.
            data = new byte[1024];

            // Addresses already requested; a redirect back to any of them ends the loop instead of
            // cycling.
            HashSet<String> visited = new HashSet<String>();
            visited.add(_theUrl);

            // Initialize an HTTP connection
            while(true) {
            		HttpURLConnection httpConn = null;

	            _theApp.setStatusMsg("Connecting (" + _connLabel + ")...");

	            try {
	                httpConn = (HttpURLConnection) new URL(_theUrl).openConnection();

	                // Requesting output makes HttpURLConnection send a POST instead of its default
	                // GET; a text body is labeled as form data with an explicit length, a file
	                // body gets no content headers.
	                if(_postdata != null) {
	                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	                    httpConn.setRequestProperty("Content-Length", "" + Integer.toString(_postdata.length));
	                    httpConn.setRequestProperty("Content-Language", "en-US");
	                    httpConn.setUseCaches(false);
	                    httpConn.setDoInput(true);
	                    httpConn.setDoOutput(true);
	                } else if(_postname != null) {
	                    httpConn.setUseCaches(false);
	                    httpConn.setDoInput(true);
	                    httpConn.setDoOutput(true);
	                }

	                // Custom headers are applied last, so a -headers entry with the same name
	                // replaces a value set above.
	                if(_headers != null) {
	                    for(int i=0; i<_headers.length; i+=2) {
	                        httpConn.setRequestProperty(_headers[i], _headers[i+1]);
	                    }
	                }
	            } catch (IOException e) {
                    // Error codes: -34 setting up the request, -35 sending the body, -51 reading
                    // the response, -65 canceled by the user; any other status, including a redirect
                    // back to an address already visited, is passed on as the HTTP code.
                    delayMessage(e.toString());

	                if(httpConn != null) {
	                    httpConn.disconnect();
	                }
	                cleanup(true);
	                _theApp.raise_signal("http-err", "-34");
	                return;
	            }

	            // Body text wins over a file name when both were given.
	            if (_postdata != null || _postname != null) {
	                _theApp.setStatusMsg("Sending data...");
	                try {
	                    DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
	                    try {

	                    if(_postdata == null) {
	                    		// Streams the file through the shared buffer, reusing dataLen as
	                    		// the read count.
	                    		FileInputStream is = X.getInputStream(_postname);
				    try {
				    while(-1 != (dataLen = is.read(data))) {
					wr.write(data, 0, dataLen);
				    }
				    } finally {
				    is.close();
				    }
				} else {
				    wr.write(_postdata);
				}

	                    wr.flush();
	                    } finally {
	                    wr.close();
	                    }
	                } catch(IOException e) {
	                    delayMessage(e.toString());

	                    httpConn.disconnect();
	                    cleanup(true);
	                    _theApp.raise_signal("http-err", "-35");
	                    return;
	                }
	            }

	            _theApp.setStatusMsg("Waiting for response...");

	            try {
	                int status = httpConn.getResponseCode();

	                // Only 200 counts as success; other 2xx codes reach the error branch and are
	                // raised as their status number.
	                if (status == 200) {
	                    InputStream input = httpConn.getInputStream();

	                    _theApp.setStatusMsg("Receiving data...");

	                    // percentResolution is the least gain in percent between progress updates:
	                    // under 100 KiB expected it is 10; at 500 KiB it is 1000/500 = 2; at 1000
	                    // KiB or more the division gives 0, raised to 1.
	                    int percent=0;
	                    int percentResolution=1;
	                    int kExpected = httpConn.getHeaderFieldInt("Content-length", -1);
	                    if(kExpected > 0) {
	                        kExpected >>= 10; // throw out last 10 bits of precision
	                        if(kExpected < 100) {
	                            percentResolution = 10;
	                        } else {
	                            percentResolution = 1000 / kExpected;
	                            if(percentResolution < 1) {
	                                percentResolution = 1;
	                            }
	                        }
	                    }


	                    dataLen=0;
	                    // Cancellation is checked after each chunk arrives; it deletes the partial
	                    // file and raises -65.
	                    while(-1 != (dataLen = input.read(data))) {
	                        if(_theApp.getStatusCanceled()) {
	                            input.close();
	                            httpConn.disconnect();
	                            cleanup(true);
	                            _theApp.raise_signal("http-err", "-65");
	                            return;
	                        }

	                        if(_theOs == null) {
	                            // Call the binary callback event
	                            _theApp.bg_signal("http-data", String.valueOf(dataLen));
	                        } else {
	                            _theOs.write(data, 0, dataLen);
	                        }
	                        
	                        // Running byte total, raised with "http-end" at the end.
	                        size += dataLen;

	                        //update progress bar
	                        if(kExpected > 0) {
	                            // Whole KiB received as a percentage of the expected KiB, e.g.
	                            // 153600 bytes of a 300 KiB body gives 150*100/300 = 50; a body
	                            // under 1 KiB shifts kExpected to 0, so no progress is shown.
	                            int p = (int) (((size >> 10) * 100) / kExpected);
	                            if(p - percent >= percentResolution) {
	                                percent = p;
	                                _theApp.setStatusProgress(p);
	                            }
	                        }
	                   }

	                   input.close();

	                   // false keeps the finished file.
	                   cleanup(false);
	                   _theApp.raise_signal("http-end", String.valueOf(size));  
	                } else if((status == HttpURLConnection.HTTP_MOVED_PERM ||
	                          status == HttpURLConnection.HTTP_MOVED_TEMP) &&
	                          visited.add(httpConn.getHeaderField("location"))) {
	                    // Reached only for 301 or 302 with a location new to visited; this
	                    // connection is disconnected before the loop opens the next one.
	                    _theUrl = httpConn.getHeaderField("location");
	                    httpConn.disconnect();
	                    continue;
	                } else {
	                    // Deletes any partial destination and raises the status code, then falls
	                    // through to the disconnect below.
	                    cleanup(true);
	                    _theApp.raise_signal("http-err", String.valueOf(status));
	                }
	            } catch (IOException e) {
	                delayMessage(e.toString());

	                httpConn.disconnect();
	                cleanup(true);
	                _theApp.raise_signal("http-err", "-51");
	                return;
	            }

	            // Reached after a completed 200 transfer or an error status.
	            httpConn.disconnect();
	            return;
	        }
        }
    }

    static public void option(String name, String value) {
    }

    /**
     * Without options this is a plain GET whose body arrives as "http-data" signals, since no
     * output stream is given.
     */
    static public XMixed open(String URL) {
        XApp app = XApp.self;
        ConnectionThread conn = new ConnectionThread(app, URL, null);

        // Initiate the connection and data transfer on its own thread.
        conn.start();

        return new XMixed(conn);
    }

    static public XMixed open(String URL, String opt1, String arg1,
                                          String opt2, String arg2) {
        XApp app = XApp.self;
        ConnectionThread conn = new ConnectionThread(app, URL, null);
        XMixed ret;

        // Options apply in order; the first rejected one closes the status display through cleanup
        // and returns XMixed.New(0) without starting the thread.
        if(!conn.addOpt(opt1, arg1)) {
            conn.cleanup(true);
            ret = XMixed.New(0);
        } else if(!conn.addOpt(opt2, arg2)) {
            conn.cleanup(true);
            ret = XMixed.New(0);
        } else {
            conn.start();
            ret = new XMixed(conn);
        }

        return ret;
    }

    /**
     * Same as the two-option form with a third pair; all three must be accepted before the thread
     * starts.
     */
    static public XMixed open(String URL, String opt1, String arg1,
                                          String opt2, String arg2,
                                          String opt3, String arg3) {
        XApp app = XApp.self;
        ConnectionThread conn = new ConnectionThread(app, URL, null);
        XMixed ret;

        if(!conn.addOpt(opt1, arg1)) {
            conn.cleanup(true);
            ret = XMixed.New(0);
        } else if(!conn.addOpt(opt2, arg2)) {
            conn.cleanup(true);
            ret = XMixed.New(0);
        } else if(!conn.addOpt(opt3, arg3)) {
            conn.cleanup(true);
            ret = XMixed.New(0);
        } else {
            conn.start();
            ret = new XMixed(conn);
        }

        return ret;
    }

    /**
     * Converts the thread's current chunk, data[0] up to dataLen bytes, into a String; the chunk
     * changes as the thread reads on.
     */
    static public String read(XMixed m) {
        ConnectionThread conn = (ConnectionThread) m.asObject();
        String ret;

        // return data as binary string
        if(conn.binaryMode) {
            StringBuffer buf = new StringBuffer(conn.dataLen);

            for(int i=0; i<conn.dataLen; ++i) {
                buf.append((char)(conn.data[i] & 0xFF));
            }
            ret = buf.toString();
        } else {
            // return data as a decoded string
            ret = new String(conn.data, 0, conn.dataLen);
        }

        return ret;
    }

    static public void close(XMixed m) {
        // TODO: free the thread resources
    }

    /**
     * Downloads URL into dst with at most one option; returns the thread handle, or XMixed.New(0)
     * when the file cannot be opened or the option is rejected.
     */
    static public XMixed copy(String URL, String opt, String arg, String dst) {
        XApp app = XApp.self;
        FileOutputStream os = null;

        try {
            // A leading '/' means a filesystem path, created if missing and truncated; any other
            // name is a private file in the app's internal storage.
            boolean absolute = dst.charAt(0) == '/';

            if(absolute) {
                File f = new File(dst);
                if(!f.exists()) {
                    f.createNewFile();
                }
                os = new FileOutputStream(f, false);
            } else {
                os = app.openFileOutput(dst, Context.MODE_PRIVATE);
            }

            ConnectionThread conn = new ConnectionThread(app, URL, os);
            // The same destination as a File, so cleanup can delete a partial download.
            conn._dstFile = absolute ? new File(dst) : app.getFileStreamPath(dst);

            // A null opt skips option parsing entirely.
            if(opt == null || conn.addOpt(opt, arg)) {
                conn.start();
                return new XMixed(conn);
            }
            // The constructor opened the status display, and since the thread never runs, cleanup
            // will not close it.
            app.closeStatus();
        } catch(IOException e) {
        }

        // the transfer was not started, so release the output file
        if(os != null) {
            try {
                os.close();
            } catch(Exception e) {
            }
        }
        return XMixed.New(0);
    }

    /**
     * Plain download with no options.
     */
    static public XMixed copy(String URL, String dst) {
        return copy(URL, null, null, dst);
    }
}
