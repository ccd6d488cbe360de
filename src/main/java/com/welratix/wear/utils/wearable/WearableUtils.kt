package com.welratix.wear.utils.wearable

import android.content.Context
import android.net.Uri

import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.welratix.wear.utils.Logger

import java.util.concurrent.ExecutionException

/**
 * Get a node where the data item is fetched
 */
fun getLocalNode(ctx: Context) : Node? {
    // Tasks.await blocks the calling thread and must not run on the main thread. Failures are
    // logged and give null instead of throwing.
    try {
        val client = Wearable.getNodeClient(ctx)
        val nodeTask = client.localNode
        return Tasks.await(nodeTask)
    } catch(executionException : ExecutionException) {
        Logger.e("An ExecutionException has occurred in getLocalNode", executionException)
    } catch(interruptedException : InterruptedException) {
        Logger.e("An InterruptedException has occurred in getLocalNode", interruptedException)
    }
    return null
}

/**
 * Save a data item to the Wearable Data layer.
 * @param ctx : Context
 * @param path: A URL which identifies this configuration
 * @param map: DataMap to save
 * @param nodeId: The node identifier. If null the local node is used
 * @param originator: Identifier stored as originator. If null the node identifier is used
 */
@Throws(InterruptedException::class, ExecutionException::class)
fun save(ctx: Context, path : String, map : DataMap,
         nodeId : String? = null, originator: String? = null) : Boolean {
    val ctx_ = ctx.applicationContext
    val nodeId_ : String
    if(nodeId == null) {
        // Returns false without writing anything when no local node is found.
        val node =  getLocalNode(ctx_) ?: return false
        nodeId_ = node.id
    } else {
        nodeId_ = nodeId
    }

    val uri = Uri.Builder().scheme("wear").path(path).authority(nodeId_).build()
    val dataItemTask = Wearable.getDataClient(ctx_).getDataItems(uri)
    val dataItemBuffer = Tasks.await(dataItemTask)

    val dataMapItem : DataMapItem
    // Reads the first item stored at this URI. When none exists, an empty one is written first, so
    // there is always a DataMapItem to merge the new values into.
    if(dataItemBuffer.count > 0) {
        dataMapItem = DataMapItem.fromDataItem(dataItemBuffer.get(0))
    } else {
        val emptyDataMapRequest = PutDataRequest.zza(uri)
        val putDataTask = Wearable.getDataClient(ctx_).putDataItem(emptyDataMapRequest.setData(DataMap().toByteArray()).setUrgent())
        dataMapItem = DataMapItem.fromDataItem(Tasks.await(putDataTask))
    }
    dataItemBuffer.release()
    // Keys already stored are kept and keys in map overwrite them. The timestamp and originator
    // are set after map, so map cannot override them.
    val performanceDataMapRequest = PutDataMapRequest.createFromDataMapItem(dataMapItem)
    val performanceDataMap = performanceDataMapRequest.dataMap

    // Set the configuration data
    performanceDataMap.putAll(map)
    // The timestamp makes each save differ from the stored item, even when map repeats the current
    // values.
    performanceDataMap.putLong("configUpdateTimestamp", System.currentTimeMillis())
    val originator_ = if(originator == null) nodeId_ else originator
    performanceDataMap.putString("originator", originator_)

    // Set up the PutDataRequest
    performanceDataMapRequest.setUrgent()
    val putDataRequest : PutDataRequest = performanceDataMapRequest.asPutDataRequest()

    // Save the data item
    Tasks.await(Wearable.getDataClient(ctx_).putDataItem(putDataRequest))
    return true
}

/**
 * Recover a data item to the Wearable Data layer.
 * @param ctx : Context
 * @param path: A URL which identifies this configuration
 * @param nodeId: The node identifier. If null the local node is used
 */
@Throws(InterruptedException::class, ExecutionException::class)
fun get(ctx: Context, path : String, nodeId : String? = null) : DataMap? {
    val ctx_ = ctx.applicationContext
    val nodeId_ : String
    if(nodeId == null) {
        nodeId_ = getLocalNode(ctx_)?.id ?: return null
    } else {
        nodeId_ = nodeId
    }

    val uri = Uri.Builder().scheme("wear").path(path).authority(nodeId_).build()
    val dataItemTask = Wearable.getDataClient(ctx_).getDataItems(uri)
    val dataItemBuffer = Tasks.await(dataItemTask)

    // An empty result gives null, as a missing local node does.
    try {
        if(dataItemBuffer.count == 0) return null
        val dataMapItem = DataMapItem.fromDataItem(dataItemBuffer.get(0))
        return dataMapItem.dataMap
    } finally {
        dataItemBuffer.release()
    }
}
