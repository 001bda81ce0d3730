/*
 * Runs a TCP server that receives program files and JSON commands from one client at a time and
 * stores the files under the app's program directory. The constructor binds the port. listen()
 * accepts connections and hands each socket to recvDataFromClient, which feeds every chunk it
 * reads to processData. processData finds commands framed by a fixed start and end marker and
 * passes each one to processPackage; while a file is open, it diverts exactly the announced number
 * of bytes into that file. The parser counters, the open file and its streams are shared fields,
 * so clear() must run whenever a connection starts, fails or ends.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.content.Context
import android.util.Log

import cn.daldeno.taxiappkotlin.R
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity

import com.google.gson.GsonBuilder
import com.zensavio.kurolibrary.log.KuroLog

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

// 整个节目发布传输流程
class TaskSocketServer(private val context: Context, port: Int) {
    companion object {
        val TAG: String = TaskSocketServer::class.java.simpleName
    }

    /**
     * Server socket bound in init; destroy() closes it and sets it to null, which also ends the
     * accept loop in listen().
     */
    private var soc: ServerSocket? = null
    /**
     * Socket of the newest connection; written by the accepting thread and read by reader threads
     * and sendDataToClient. All replies go to this socket only.
     */
    @Volatile
    private var client: Socket? = null

    /**
     * Created once by keepLive() and cancelled by killLive(); a non-null value stops keepLive from
     * scheduling a second task.
     */
    var timer: Timer? = null
    /**
     * Drives the retry loop in init; after that, the keepLive task writes into it whether the
     * server socket is closed or missing.
     */
    private var recreate = true
    private val prot = 3333
    /**
     * Resolved once at construction; every received file name must resolve strictly inside this
     * directory.
     */
    private val downloadDir = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))

    init {
        Log.d(TAG, "downloadDir: $downloadDir")
        // Blocks the constructing thread until the port binds, retrying once a second; an
        // interrupted sleep is printed and the loop goes on.
        while (recreate) {
            try {
                soc = ServerSocket(port)
                recreate = false
                Log.i(TAG, "create......     ")
            } catch (e: Exception) {
                Log.i(TAG, "${e.message}...............")
                try {
                    TimeUnit.SECONDS.sleep(1L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setRecreate(flag: Boolean) {
        recreate = flag
    }

    /**
     * Stops the status timer and drops any half-received file, then closes the client and server
     * sockets. Closing the server socket makes the pending accept() in listen() throw, and the
     * null socket then ends its loop.
     */
    fun destroy() {
        Log.i(TAG, "destroy killLive。。。。")
        killLive()
        clear()

        if (client != null) {
            try {
                client?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            client = null
        }

        try {
            if (soc != null) {
                soc?.close()
            }

            soc = null
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Blocks the calling thread for as long as the server socket is open. Exceptions from accept
     * are logged and the loop keeps going.
     */
    fun listen() {
        Log.i(TAG, "listen")
        keepLive()

        while (soc != null && !soc!!.isClosed) {
            try {
                // accept() blocks until a client connects. With the read timeout set next, a read
                // that waits over 5 s throws, and recvDataFromClient then resets the state and
                // closes the socket.
                val socket = soc!!.accept()
                // 设置读取超时
                socket.soTimeout = 5000

                // Only one client is served at a time: a new connection closes the previous one.
                // The old reader then fails, but it does not clear, because client no longer
                // points at its socket.
                if (client != null) {
                    client?.close()
                }
                client = socket

                Log.i(TAG, "new client is connected")

                // Resets the parser and deletes any file the previous client left unfinished, so
                // the new stream is read from the start of a command.
                clear()
                // 自定义线程池
                // 开启一个线程读取客户端发送过来的数据
                ThreadProcessor.getInstance().addThread {
                    // Each socket's read loop is handed to ThreadProcessor instead of being run
                    // inline in this accept loop.
                    recvDataFromClient(socket)
                }
            } catch (e: Exception) {
                Log.d(TAG, "Exception msg: ${e.message}")
                e.printStackTrace()
            }
        }

        Log.i(TAG, "server 断开重建。。。。")
    }

    /**
     * Schedules a check 5 s from now and then every 30 s. The check only logs, and records in
     * recreate, whether the server socket is closed or missing.
     */
    private fun keepLive() {
        if (timer != null) return
        timer = Timer()

        timer!!.schedule(object : TimerTask() {
            override
            fun run() {
                if (soc == null || soc!!.isClosed) {
                    Log.i(TAG, "server death 。。。。")
                    recreate = true
                } else {
                    Log.i(TAG, "server live 。。。。")
                    recreate = false
                }
            }
        }, 5000, 30 * 1000)
    }

    /**
     * Cancels and drops the timer so that a later keepLive() can create a new one.
     */
    private fun killLive() {
        Log.i(TAG, "killLive。。。。")
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Writes the message as UTF-8 bytes, with no length prefix or delimiter, to the current
     * client, which need not be the socket the command came from. Write errors are printed and
     * dropped.
     */
    fun sendDataToClient(msg: String) {
        try {
            val bs = msg.toByteArray()
            if (client != null) {
                client?.getOutputStream()?.write(bs)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 读取客户端发送过来的数据；只有仍是当前客户端时才重置共享的传输状态
    fun recvDataFromClient(socket: Socket) {
        // 目的是准备接收数据，然后处理解析
        val buff = ByteArray(4096)
        var input: InputStream? = null

        try {
            // 获取到socket中的输入流，既客户端的数据
            input = socket.getInputStream()
            var len: Int
            // Each read fills at most 4096 bytes, and only the first len of them are parsed. The
            // loop ends when the client closes its side and read returns -1.
            while ((input?.read(buff).also { len = it!! } != -1)
            ) {
                // A file write error thrown inside processData lands in the catch below.
                processData(buff, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(TAG, "出错重置。。。。")
            // The identity check keeps an old connection's teardown from wiping the transfer state
            // of a newer client that listen() has already installed.
            if (client === socket) clear()
            try {
                socket.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        } finally {
            // Also runs after a normal end of stream, so a file still open without a fileEnd
            // command is deleted.
            if (client === socket) clear()

            try {
                input?.close()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }

            try {
                socket.close()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Only a file still in progress is deleted, because fileEnd sets file to null once the file is
     * complete. The method then closes the streams and resets both marker counters, the byte
     * counters and the command buffer.
     */
    fun clear() {
        if (file != null) {
            file?.delete()
            file = null
        }

        if (fos != null) {
            try {
                fos?.close()
                fos = null
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        if (dos != null) {
            try {
                dos?.close()
                dos = null
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        startFlag = 0
        endFlag = 0
        m_iCurFileSize = 0
        m_iCurFileRecvLength = 0
        jsonBuff.clear()
    }

    /**
     * Holds the id list of the most recent consult command.
     */
    var consultIdList: List<String>? = null

    /**
     * Gson target for every command. _type selects the branch in processPackage, and fields absent
     * from the JSON keep their defaults (null or 0). fileStart uses id as the file name and size
     * as its byte length; consult uses idList.
     */
    class JsonCommand {
        var _type: String? = null
        var id: String? = null
        var idList: List<String>? = null

        //文件包
        var size = 0

        //program
        class Task {
            var proList: List<String>? = null
            var proSize = 0
            var proName: String? = null
        }

        var task: Task? = null
        var tlsServer: String? = null
        var accountIdToken: String? = null
        var server: String? = null
        var proSize = 0
        var data: String? = null
        var relative_path: String? = null
        var _id: String? = null
        var zVer: String? = null
        var proName: String? = null
    }

    /**
     * Collects the bytes of the command being framed, from its opening brace through the end
     * marker.
     */
    var jsonBuff = ByteBuffer()

    /**
     * Walks one chunk byte by byte. While an open file still needs bytes, they go straight to it.
     * Otherwise startFlag counts how many bytes of {"_type have matched, where 7 means inside a
     * command. endFlag counts progress through the eight-byte end marker, and 8 means a whole
     * command is ready.
     */
    private fun processData(buff: ByteArray, len: Int) {
        // a.正常json
        // b.不正常json  开始标记   结束标志
        // 需要缓存所有的byte,一直append到jsonBuff中，先不做解析操作
        // 是否在处理一个文件
        // 是 :
        //     1. 文件足够  （文件以及写入完成，）
        //     2. 文件不够 （继续append到jsonBuff中，缓存着。。。）
        // 否：不是文件，就是正常的json命令
        var i = 0
        while (i < len) {
            // file is set by fileStart and cleared by fileEnd. Once all m_iCurFileSize bytes are
            // in, iRestFileLength is 0, so later bytes fall through to the command scanner, where
            // fileEnd can be found.
            if (file != null) { // 2.表示处理文件的过程
                // 判断是写：文件是否要结束
                val iRestLength = len - i
                val iRestFileLength = m_iCurFileSize - m_iCurFileRecvLength
                var tmpBuff: ByteArray

                // The chunk ends before the file does, so every remaining byte belongs to the
                // file. They are written and the method returns, with the count carried over to
                // the next chunk. Example: size 10000, 6000 received and 1000 bytes left from i
                // gives 1000 < 4000.
                if (iRestLength < iRestFileLength) {
                    try {
                        tmpBuff = ByteArray(iRestLength)
                        System.arraycopy(buff, i, tmpBuff, 0, iRestLength)

                        // The streams are opened on the first data chunk and stay in the shared
                        // fields until fileEnd or clear().
                        if (fos == null) {
                            fos = FileOutputStream(file!!)

                            if (dos == null) {
                                dos = DataOutputStream(fos as OutputStream)
                            }

                            KuroLog.i("TAG:processData:2")
                            dos?.write(tmpBuff)
                        } else {
                            if (dos == null) {
                                dos = DataOutputStream(fos as OutputStream)
                            }

                            dos?.write(tmpBuff)
                        }

                        m_iCurFileRecvLength += iRestLength;
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e // the transfer is reset, so no partial file is finalized
                    }

                    return
                } else if (iRestFileLength > 0) {
                    // The file ends inside this chunk, so only its last iRestFileLength bytes are
                    // written and i skips past them. Example: with 4000 bytes still owed and a
                    // 4096-byte chunk at i = 0, 4000 are written and the last 96 are scanned as
                    // commands.
                    try {
                        tmpBuff = ByteArray(iRestFileLength)
                        System.arraycopy(buff, i, tmpBuff, 0, iRestFileLength)

                        if (fos == null) {
                            fos = FileOutputStream(file!!)

                            if (dos == null) {
                                dos = DataOutputStream(fos as OutputStream)
                            }

                            KuroLog.i("TAG:processData:0")
                            dos?.write(tmpBuff)
                        } else {
                            if (dos == null) {
                                dos = DataOutputStream(fos as OutputStream)
                            }

                            KuroLog.i("TAG:processData:1")
                            dos?.write(tmpBuff)
                        }

                        m_iCurFileRecvLength += iRestFileLength;

                        i += iRestFileLength
                        // The bytes after the file data are matched from the beginning of a
                        // command.
                        startFlag = 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                } else if (iRestFileLength < 0) {
                    Log.i(TAG, "iRestFileLength < 0")
                }
            }

            // 文件数据已用完本次读取的全部字节
            if (i >= len) break

            // Bytes before a { are dropped, and a mismatch within the next six bytes discards the
            // partial prefix. The mismatching byte itself is not checked again as a new {.
            if (startFlag == 0) {
                if (buff[i] == '{'.code.toByte()) {
                    startFlag = 1
                    jsonBuff.append(buff[i])
                }
            } else if (startFlag == 1) {
                if (buff[i] == '"'.code.toByte()) {
                    startFlag = 2
                    jsonBuff.append(buff[i])
                } else {
                    startFlag = 0
                    jsonBuff.clear()
                }
            } else if (startFlag == 2) {
                if (buff[i] == '_'.code.toByte()) {
                    startFlag = 3
                    jsonBuff.append(buff[i])
                } else {
                    startFlag = 0
                    jsonBuff.clear()
                }
            } else if (startFlag == 3) {
                if (buff[i] == 't'.code.toByte()) {
                    startFlag = 4
                    jsonBuff.append(buff[i])
                } else {
                    startFlag = 0
                    jsonBuff.clear()
                }
            } else if (startFlag == 4) {
                if (buff[i] == 'y'.code.toByte()) {
                    startFlag = 5
                    jsonBuff.append(buff[i])
                } else {
                    startFlag = 0
                    jsonBuff.clear()
                }
            } else if (startFlag == 5) {
                if (buff[i] == 'p'.code.toByte()) {
                    startFlag = 6
                    jsonBuff.append(buff[i])
                } else {
                    startFlag = 0
                    jsonBuff.clear()
                }
            } else if (startFlag == 6) {
                if (buff[i] == 'e'.code.toByte()) {
                    startFlag = 7
                    jsonBuff.append(buff[i])
                } else {
                    startFlag = 0
                    jsonBuff.clear()
                }
            } else if (startFlag == 7) {
                // Inside a command every byte is appended. endFlag advances only on the exact next
                // byte of the end marker, and any other byte resets it to 0.
                if (endFlag == 0) {
                    if (buff[i] == 'x'.code.toByte()) {
                        endFlag = 1
                    }
                } else if (endFlag == 1) {
                    endFlag = if (buff[i] == 'i'.code.toByte()) {
                        2
                    } else {
                        0
                    }
                } else if (endFlag == 2) {
                    endFlag = if (buff[i] == 'x'.code.toByte()) {
                        3
                    } else {
                        0
                    }
                } else if (endFlag == 3) {
                    endFlag = if (buff[i] == 'u'.code.toByte()) {
                        4
                    } else {
                        0
                    }
                } else if (endFlag == 4) {
                    endFlag = if (buff[i] == 'n'.code.toByte()) {
                        5
                    } else {
                        0
                    }
                } else if (endFlag == 5) {
                    endFlag = if (buff[i] == '1'.code.toByte()) {
                        6
                    } else {
                        0
                    }
                } else if (endFlag == 6) {
                    endFlag = if (buff[i] == '"'.code.toByte()) {
                        7
                    } else {
                        0
                    }
                } else if (endFlag == 7) {
                    endFlag = if (buff[i] == '}'.code.toByte()) {
                        8
                    } else {
                        0
                    }
                }

                // The marker bytes are part of the command text, so they reach Gson with the rest
                // of it.
                jsonBuff.append(buff[i])
                if (endFlag == 8) {
                    // buff is usually larger than its content, so only len() bytes are decoded, as
                    // UTF-8.
                    val json = jsonBuff.buff
                    val jsonStr = String(json, 0, jsonBuff.len())
                    // After dispatch both counters restart, so the following bytes are scanned for
                    // a new command.
                    processPackage(jsonStr)
                    endFlag = 0
                    startFlag = 0
                    jsonBuff.clear()
                }
            }

            i++
        }
    }

    /**
     * Decodes one framed command with Gson and acts on its _type; unknown types are ignored. Any
     * exception, including malformed JSON or a missing id, is logged here, so the read loop keeps
     * running.
     */
    fun processPackage(json: String?) {
        if (json != null) {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                val cmd = gson.fromJson(json, JsonCommand::class.java)

                // Replies with the ids the client still has to send.
                if (cmd._type == "consult") {
                    Log.d(TAG, "processPackage([json]): consult: $json")
                    consultIdList = cmd.idList

                    ackList(cmd.idList)
                } else if (cmd._type == "proStart") {
                    Log.d(TAG, "processPackage([json]): proStart: $json")
                    // 开始传输
                } else if (cmd._type == "proEnd") {
                    // Acknowledges, calls startLedOkActivity and then closes the client. The
                    // reader's next read on that socket then fails, and its cleanup runs.
                    Log.d(TAG, "processPackage([json]): proEnd: $json")

                    val ack = "{\"_type\":\"AckSuccess\"}"
                    sendDataToClient(ack)

                    // 开始播放
                    LedOkCommands.startLedOkActivity()

                    // 关闭连接
                    if (client != null) {
                        client?.close()
                    }

                    Log.d(TAG, "processPackage([json]): ack: $ack")
                } else if (cmd._type == "fileStart") {
                    Log.d(TAG, "processPackage([json]): fileStart: $json")
                    m_iCurFileSize = cmd.size
                    m_iCurFileRecvLength = 0

                    if (cmd.id!!.isNotEmpty()) {
                        if (file == null) {
                            // 程序保存目录
                            if (!downloadDir.exists()) {
                                downloadDir.mkdirs()
                            }

                            // A name that resolves outside downloadDir leaves file null, so the
                            // following bytes are scanned as commands instead of being written.
                            file = resolveInDownloadDir(cmd.id!!)
                            if (file == null) {
                                Log.i(TAG, "file name outside download dir: ${cmd.id}")
                                return
                            }
                            if (!file!!.exists()) {
                                Log.i(TAG, "create file :${downloadDir.absolutePath}/${cmd.id}")
                                file!!.createNewFile()
                            }

                            file!!.setWritable(true, true)
                        } else {
                            if (!file!!.canWrite()) {
                                file!!.setWritable(true, true)
                            }
                        }
                    }
                } else if (cmd._type == "fileEnd") {// 接收完成，关闭文件流
                    Log.d(TAG, "processPackage([json]): fileEnd: $json")

                    // Flushing and then syncing pushes the data to disk before the close. The file
                    // is then made read-only for its owner, and the fields are nulled so that
                    // clear() will not delete it.
                    if (dos != null) {
                        dos!!.flush()  // 2.flush[刷新]缓冲区，将数据写入到已经存储的信息对象中
                        fos!!.fd.sync()  // 3.sync()强制将内存内容写入磁盘
                        dos!!.close() // 4.关闭流
                    }

                    if (fos != null) {
                        fos!!.close() // 4.关闭流
                    }

                    file!!.setWritable(false, true)

                    fos = null
                    dos = null
                    file = null // 5.置空，准备迎接下一个文件

                } else if (cmd._type == "DelPrograms") { // 清除一个节目源
                    // Deletes downloadDir/program and answers AckSuccess only if that delete
                    // returned true and LedOkActivity.isPersistPlay() is true; the playback reset
                    // then runs on PlayActivity's UI thread. File.delete() returns false for a
                    // missing file or a non-empty directory, which gives AckFailed.
                    try {
                        Log.d(TAG, "processPackage: DelPrograms")
                        val b = File("$downloadDir/program").delete()
                        Log.d(TAG, "processPackage: 删除: $b")
                        if (b && LedOkActivity.isPersistPlay()) {
                            val ack = "{\"_type\":\"AckSuccess\"}"
                            sendDataToClient(ack)
                            Log.d(TAG, "processPackage: 清除节目")
                            PlayActivity.instance()?.runOnUiThread {
                                PlayActivity.instance()?.playViewModel?.playLiveData?.value = null
                                PlayActivity.instance()?.playViewModel?.playLogo()
                                LedOkActivity.instance()?.finish()
                            }
                        } else {
                            val ack = "{\"_type\":\"AckFailed\"}"
                            sendDataToClient(ack)
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "processPackage: ${e.printStackTrace()}")
                        val ack = "{\"_type\":\"AckFailed\"}"
                        sendDataToClient(ack)
                    }
                }
            } catch (e: Exception) {
                Log.i(TAG, "error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Replies with a consult message that lists, in request order, every id not present in
     * downloadDir. "program" and ids that resolve outside the directory are always listed.
     * Example: ["a.mp4","program"] with a.mp4 present gives
     * {"_type":"consult","idList":["program"]}. A null or empty list sends nothing.
     */
    fun ackList(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            Log.i(TAG, "consult is empty")
            return
        }

        // 返回没有收到的资源列表
        var sl = ""
        val tempList = ArrayList<String>()

        for (i in list.indices) {
            val it = list[i]
            val file = resolveInDownloadDir(it)
            if (it != "program" && file != null && file.exists()) {
                continue
            }
            tempList.add(it)
        }

        for (i in tempList.indices) {
            val it = tempList[i]
            sl = if (i == 0) sl + "\"${it}\""
            else sl + ",\"${it}\""
        }

        val ack = "{\"_type\":\"consult\",\"idList\":[$sl]}"

        Log.d(TAG, "processPackage([json]): ack: $ack")
        sendDataToClient(ack)
    }

    /**
     * Canonical paths remove ".." segments and resolve symbolic links. The target must start with
     * the base path plus a separator, so the directory itself, and names that escape it, yield
     * null. Example: "../x" returns null.
     */
    private fun resolveInDownloadDir(name: String): File? {
        val base = downloadDir.canonicalFile
        val target = File(base, name).canonicalFile
        return if (target.path.startsWith(base.path + File.separator)) target else null
    }

    /**
     * Shared transfer state, written by processData and processPackage on a reader thread and
     * reset by clear().
     */
    private var fos: FileOutputStream? = null
    private var dos: DataOutputStream? = null
    private var file: File? = null
    /**
     * Number of matched bytes of the start marker, 0 to 7.
     */
    private var startFlag = 0
    /**
     * Announced length of the current file and the bytes written to it so far; the difference is
     * what processData still diverts into the file.
     */
    var m_iCurFileSize = 0
    var m_iCurFileRecvLength = 0
    /**
     * Number of matched bytes of the end marker, 0 to 8.
     */
    private var endFlag = 0
    private var bFileOpr = false
    private var dir: String? = null

    /**
     * Reads a text file with the platform default charset and joins its lines without separators.
     * Returns null when the file is missing, and whatever was read before an I/O error.
     */
    fun readFileContent(fileName: String?): String? {
        val file = File(fileName)
        if (!file.exists()) {
            return null
        }
        var reader: BufferedReader? = null
        val sbf = StringBuffer()
        try {
            reader = BufferedReader(FileReader(file))
            var tempStr: String?
            while ((reader.readLine().also { tempStr = it }) != null) {
                sbf.append(tempStr)
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
        }
        return sbf.toString()
    }

    /**
     * Growable byte array for command text; buff can hold more bytes than were appended, so
     * readers must use len().
     */
    inner class ByteBuffer {
        private val unit = 3 * 1000
        var buff = ByteArray(unit)
        private var size = unit

        private var index = 0

        /**
         * When the array is full, capacity grows by 3000 and the bytes so far are copied over.
         * Example: the 3001st byte moves the capacity from 3000 to 6000.
         */
        fun append(b: Byte) {
            if (index >= size) {
                Log.i(TAG, "================ index of ByteBuffer > size===============")
                size += unit
                val temp = ByteArray(size)
                System.arraycopy(buff, 0, temp, 0, index)
                buff = temp
            }

            buff[index++] = b
        }

        /**
         * Drops any grown array and starts again with 3000 bytes.
         */
        fun clear() {
            buff = ByteArray(unit)
            size = unit
            index = 0
        }

        fun len(): Int {
            return index
        }
    }
}
