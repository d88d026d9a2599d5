package com.alrerix.sgfens.ws.response

//METODO CONSULTA ACUMULADORES USADOS RECOLECTADOS
data class ConsultaAcumuladoresUsadosRecolectadosResponse(
        var wsItemAcumuladores: ArrayList<WsItemAcumuladoresUsadosRecolectados> = ArrayList<WsItemAcumuladoresUsadosRecolectados>()
) : WSResponse()
