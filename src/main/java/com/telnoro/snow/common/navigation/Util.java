/*
 * Reads JSON text from app assets or a file path, returning null on IOException, and builds a
 * directed weighted graph from an already parsed JSONObject. In that graph, string keys become
 * vertices and each neighbor entry becomes an edge that carries a trail id and a cost. The text
 * must be parsed into a JSONObject before graphFromJSON can use it.
 */
package com.telnoro.snow.common.navigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.jgrapht.graph.DefaultDirectedWeightedGraph;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Sizes the buffer once from available(), fills it with a single read, closes the stream, then
     * decodes the bytes as UTF-8.
     */
    private static String loadJson(InputStream is) throws IOException {
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    /**
     * The name is opened relative to the app's assets, and any IOException is printed and returned
     * as null.
     */
    @Nullable
    public static String loadJSONFromAsset(Context context, String jsonFile) {
        String json;
        try {
            InputStream is = context.getAssets().open(jsonFile);
            json = loadJson(is);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * jsonFile is treated as a filesystem path, so context goes unused, and a missing file
     * (FileNotFoundException) also yields null.
     */
    @Nullable
    public static String loadJSONFromFile(Context context, String jsonFile) {
        String json;
        try {
            File file = new File(jsonFile);
            InputStream is = new FileInputStream(file);
            json = loadJson(is);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    ////////////////////////////////////////////////
    /*                                           */
    /*   C    R    E     A    T    I    O    N    */
    /*                                           */
    ////////////////////////////////////////////////

    public static DefaultDirectedWeightedGraph<String, TrailDefaultWeightedEdge>
    graphFromJSON(JSONObject trailJSON) throws JSONException {
        // Expects {"graph": {vertex: {"n": {neighbor: {"t": id, "c": cost}}}}}. For example,
        // vertex A with neighbor B, "t" "7" and "c" 2.5 gives vertices A and B and a directed edge
        // A→B with trail id 7 and weight 2.5.
        DefaultDirectedWeightedGraph<String, TrailDefaultWeightedEdge> graph =
                new DefaultDirectedWeightedGraph<>(TrailDefaultWeightedEdge.class);
        JSONObject graphJSON = trailJSON.getJSONObject("graph");
        Log.i("TBT", "Iterating keys");
        Iterator<String> k = graphJSON.keys();
        while (k.hasNext()) {
            String v = k.next();
            JSONObject neighborsJSON = graphJSON.getJSONObject(v).getJSONObject("n");

            if (!graph.containsVertex(v)) {
                graph.addVertex(v);
            }

            Iterator<String> n = neighborsJSON.keys();
            while (n.hasNext()) {
                String e = n.next();
                // A missing "t" or "c" throws JSONException and abandons the whole graph.
                String tid = neighborsJSON.getJSONObject(e).getString("t");
                double cost = neighborsJSON.getJSONObject(e).getDouble("c");

                // addEdge needs both endpoints present, and a neighbor may not have appeared yet
                // as an outer key.
                if (!graph.containsVertex(e)) {
                    graph.addVertex(e);
                }
                TrailDefaultWeightedEdge edge = graph.addEdge(v, e);
                // A "t" value that is not a decimal integer throws NumberFormatException, not
                // JSONException.
                edge.setTrailId(Integer.valueOf(tid));
                graph.setEdgeWeight(edge, cost);
            }
        }
        Log.i("TBT", "Graph created!");
        return graph;
    }
}
