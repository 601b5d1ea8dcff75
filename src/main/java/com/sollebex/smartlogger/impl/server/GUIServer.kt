/*
 * Runs one XML-RPC web server on the loopback address for the robot script. initializeServer puts
 * the gui and util handler classes in a PropertyHandlerMapping, then installs a mapping that sends
 * log.logCsv and log.logDbStructure to the private functions here and every other name to that
 * mapping. Both log functions decode the same positional arguments through readRow; logCsv writes
 * the row to the event log and queues a DTILogDTO, while logDbStructure inserts it into the Derby
 * table named by the first argument.
 */
package com.sollebex.smartlogger.impl.server

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.dtos.DTILogDTO
import com.sollebex.smartlogger.impl.program_nodes.shared.ValueTypes
import com.sollebex.smartlogger.impl.services.DatabaseService
import com.sollebex.smartlogger.impl.services.IotService
import com.sollebex.smartlogger.impl.services.LoggingService
import com.sollebex.smartlogger.impl.utils.Printer
import org.apache.xmlrpc.XmlRpcHandler
import org.apache.xmlrpc.XmlRpcRequest
import org.apache.xmlrpc.server.PropertyHandlerMapping
import org.apache.xmlrpc.server.XmlRpcHandlerMapping
import org.apache.xmlrpc.webserver.WebServer
import java.net.InetAddress

/**
 * XML-RPC server the generated robot script calls (proxy declared by the installation node):
 * log.logCsv, log.logDbStructure, gui.showPopup and util.rand.
 */
class GUIServer {
    companion object {
        private var webServer: WebServer? = null

        @Synchronized
        fun initializeServer() {
            // The function is synchronized and webServer is set only after start succeeds, so
            // later calls return here, while a failed start leaves it null and the next call tries
            // again.
            if (webServer != null) return
            try {
                val mapping = PropertyHandlerMapping()
                mapping.addHandler("gui", GUIService::class.java)
                mapping.addHandler("util", UtilFunctions::class.java)
                val server = WebServer(CompanyInfo.GUI_SERVER_TCP_PORT, InetAddress.getLoopbackAddress())
                // log.* take 6 + one argument per checked row, so they get handlers of their own
                server.xmlRpcServer.handlerMapping = XmlRpcHandlerMapping { name ->
                    when (name) {
                        "log.logCsv" -> XmlRpcHandler { logCsv(it) }
                        "log.logDbStructure" -> XmlRpcHandler { logDbStructure(it) }
                        else -> mapping.getHandler(name)
                    }
                }
                server.start()
                webServer = server
                Printer.println("GUI server started on port " + CompanyInfo.GUI_SERVER_TCP_PORT)
            } catch (e: Exception) {
                // Failures such as a port already in use are printed here and not rethrown.
                e.printStackTrace()
            }
        }

        /**
         * Arguments: name, varNames ("a;b;c"), arrTypes, arrInt, arrDouble, arrBool, then one per
         * row. Row k's value is in the array its type code names; a String row's is the k-th
         * extra argument. Returns the row names and values.
         */
        private fun readRow(request: XmlRpcRequest): Triple<List<String>, List<Any?>, List<ValueTypes>> {
            val names = (request.getParameter(1) as String).split(";")
            val types = (request.getParameter(2) as Array<*>).map { ValueTypes.valueOf((it as Number).toInt()) }
            // Each typed array is read at index k, so it needs an entry at every row of its type;
            // with names "a;b" and types [1, 3], a comes from arrInt[0] and b from the argument at
            // index 7.
            val values = names.indices.map { k ->
                when (types[k]) {
                    ValueTypes.Integer -> (request.getParameter(3) as Array<*>)[k]
                    ValueTypes.Double -> (request.getParameter(4) as Array<*>)[k]
                    ValueTypes.Bool -> (request.getParameter(5) as Array<*>)[k]
                    // A String row with no extra argument at its position gives null instead of an
                    // error.
                    ValueTypes.String -> if (6 + k < request.parameterCount) request.getParameter(6 + k) else null
                    else -> null
                }
            }
            return Triple(names, values, types)
        }

        private fun logCsv(request: XmlRpcRequest): Any {
            val name = request.getParameter(0) as String
            val (names, values, types) = readRow(request)
            var varString = "origin;$name;string"
            // For the name "job" and one Integer row a=5, the line is
            // "origin;job;string;a;5;integer".
            names.indices.forEach { varString += ";" + names[it] + ";" + values[it] + ";" + types[it].name.lowercase() }
            LoggingService.logEvent(varString)

            val dto = DTILogDTO()
            dto.name = name
            dto.origin = "dti_program_log"
            // Only the first 10 rows reach the DTO. They are set by reflection on its public
            // fields line_nameN and line_valueN, with N counted from 1.
            names.indices.take(10).forEach {
                DTILogDTO::class.java.getField("line_name" + (it + 1)).set(dto, names[it])
                DTILogDTO::class.java.getField("line_value" + (it + 1)).set(dto, values[it])
            }
            IotService.getIotService().addToQueue(dto)
            return true
        }

        private fun logDbStructure(request: XmlRpcRequest): Any {
            // The row types are dropped, and each value goes to the Derby insert as it came from
            // XML-RPC.
            val (names, values) = readRow(request)
            DatabaseService.getDerbyDb().insertRow(request.getParameter(0) as String, names, values)
            return true
        }
    }
}
