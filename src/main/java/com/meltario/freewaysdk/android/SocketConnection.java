/*
 * Wraps one socket for a request and reply exchange. send writes text through a PrintWriter,
 * receive reads until the peer ends the stream, and close releases every stream opened along the
 * way and then the socket.
 */
package com.meltario.freewaysdk.android;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SocketConnection {
    private final Socket socket;
    /**
     * One read buffer per instance, so receive calls on the same connection must not overlap.
     */
    private final byte[] buffer = new byte[1024];
    /**
     * Each send and receive call adds the streams it opens here, so that close can release them
     * all.
     */
    private final List closeables = new ArrayList();

    public SocketConnection(Socket socket) {
        this.socket = socket;
    }

    final void send(String data) throws IOException {
        OutputStream bos;
        PrintWriter writer;
        bos = socket.getOutputStream();
        writer = new PrintWriter(bos);
        closeables.add(bos);
        closeables.add(writer);
        // PrintWriter buffers its output, so without the flush the data might never reach the
        // socket.
        writer.print(data);
        writer.flush();
    }

    final byte[] receive() throws IOException {
        byte result[];
        BufferedInputStream bis;
        ByteArrayOutputStream bao;
        bis = new BufferedInputStream(socket.getInputStream());
        closeables.add(bis);
        bao = null;
        result = null;
        try {
            bao = new ByteArrayOutputStream();
            int actual = -1;
            // Reads to end of stream, so this blocks until the peer closes its output; a 2500-byte
            // reply arrives in reads of at most 1024 bytes.
            while ((actual = bis.read(buffer)) != -1) {
                bao.write(buffer, 0, actual);
            }

            result = bao.toByteArray();
        } catch (IOException e) {
            ExceptionLogger.log(e);
            throw e;
        } finally {
            HttpExecutor.closeQuietly(bao);
        }
        return result;
    }

    public void close() throws IOException {
        // Closes each collected stream quietly first; the socket is closed even when nothing was
        // collected.
        for(Iterator iterator = closeables.iterator(); iterator.hasNext(); HttpExecutor.closeQuietly((Closeable)iterator.next()));
        if(socket != null)
            socket.close();
    }
}
