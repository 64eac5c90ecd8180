/*
 * Finds routes over a directed, weighted graph of trail intersections loaded from a JSON file,
 * where vertices are string ids and each trail is an edge pair carrying its trail id. Before a
 * search, augmentGraph splices a temporary vertex into a trail at a point such as the start or
 * end, and replaces the trail's edge pair with edges to that vertex. Each such replacement is
 * recorded in restoreSets. After findPath runs Dijkstra between the temporary vertices,
 * restoreGraph undoes the splices newest first and clears the record, so one graph instance can
 * serve search after search.
 */
package com.telnoro.snow.common.navigation;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.util.Geo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.DefaultDirectedWeightedGraph;
import org.json.JSONObject;

public class TrailGraph {
    /**
     * One entry per removed trail edge pair, in the order augmentGraph removed them; restoreGraph
     * consumes and empties it.
     */
    private List<EdgeRestoreSet> restoreSets = new ArrayList<>();

    private DefaultDirectedWeightedGraph<String, TrailDefaultWeightedEdge> graph;

    public TrailGraph(Context ctx, String jsonFileName) throws Exception{
        String jsonString = Util.loadJSONFromFile(ctx, jsonFileName);
        if (jsonString == null) {
            throw new IOException("Could not read " + jsonFileName);
        }
        graph = Util.graphFromJSON(new JSONObject(jsonString));
        Log.i("TBT", "Graph created!");
    }

    public List<TrailDefaultWeightedEdge> findPath(String start, String end) throws PathNotFoundException {
        List<TrailDefaultWeightedEdge> path = DijkstraShortestPath.findPathBetween(graph, start, end);
        // Both a null result and an empty edge list are reported as no route.
        if(path == null || path.size() < 1) {
            throw new PathNotFoundException(start, end);
        }
        return path;
    }

    public String augmentGraph(TrailNode trailNode, DBHandler dbHandler) throws NoIntersectionException{
        // The trail's two end intersections are taken from the first two array slots; if either is
        // missing, the trail cannot be joined to the graph.
        String intId[] = dbHandler.getIntersectionIdsFromTrailId(trailNode.id);
        String pathSourceA = intId[0];
        String pathSourceB = intId[1];
        if(pathSourceA == null || pathSourceB == null) {
            throw new NoIntersectionException(trailNode.id);
        }
        LatLng intALatLng = dbHandler.getIntersectionLatLngById(pathSourceA);
        LatLng intBLatLng = dbHandler.getIntersectionLatLngById(pathSourceB);

        // Each new edge weighs the straight haversine distance from the node to that intersection,
        // not the distance along the trail.
        double costToA = Geo.getHaversineDistance(trailNode.latLng, intALatLng);
        double costToB = Geo.getHaversineDistance(trailNode.latLng, intBLatLng);

        // Vertex ids take the form A:trailId:B, so 12, trail 7 and 30 give "12:7:30".
        String newVertex = pathSourceA +":"+String.valueOf(trailNode.id)+":"+pathSourceB;
        // Example: the split already sits 100 from A. A node 40 from A lands between A and the
        // split, giving costToB 100 - 40 = 60 with the split as B. A node 150 from A lands past
        // the split, giving costToA 50 with the split as A.
        if (graph.containsVertex(newVertex)) {
            // The other end of the search already split this trail: split the part of it that holds this node
            double costAToSplit = graph.getEdgeWeight(graph.getEdge(pathSourceA, newVertex));
            if (costToA < costAToSplit) {
                costToB = costAToSplit - costToA;
                pathSourceB = newVertex;
            } else {
                costToA = costToA - costAToSplit;
                pathSourceA = newVertex;
            }
            newVertex = pathSourceA +":"+String.valueOf(trailNode.id)+":"+pathSourceB;
        }
        graph.addVertex(newVertex);
        // addEdge returns null when the edge already exists, and the null checks below then leave
        // that edge's weight untouched.
        TrailDefaultWeightedEdge edgeAtoNew = graph.addEdge(pathSourceA, newVertex);
        TrailDefaultWeightedEdge edgeNewToA = graph.addEdge(newVertex, pathSourceA);
        TrailDefaultWeightedEdge edgeBtoNew = graph.addEdge(pathSourceB, newVertex);
        TrailDefaultWeightedEdge edgeNewToB = graph.addEdge(newVertex, pathSourceB);
        if(edgeAtoNew != null) {
            edgeAtoNew.setTrailId(trailNode.id);
            graph.setEdgeWeight(edgeAtoNew, costToA);
        }
        if(edgeNewToA != null) {
            edgeNewToA.setTrailId(trailNode.id);
            graph.setEdgeWeight(edgeNewToA, costToA);
        }
        if(edgeBtoNew != null) {
            edgeBtoNew.setTrailId(trailNode.id);
            graph.setEdgeWeight(edgeBtoNew, costToB);
        }
        if(edgeNewToB != null) {
            edgeNewToB.setTrailId(trailNode.id);
            graph.setEdgeWeight(edgeNewToB, costToB);
        }
        // In the re-split case this looks up the edge the earlier call created between its
        // endpoint and its split vertex, so that edge is also recorded and removed.
        TrailDefaultWeightedEdge trailEdge = graph.getEdge(pathSourceA, pathSourceB);
        if (trailEdge == null) {
            return newVertex; // the graph holds no edge for this trail
        }
        double previousWeight = graph.getEdgeWeight(trailEdge);
        // Only the A-to-B weight is saved, and restoreGraph gives it to both directions.
        restoreSets.add(new EdgeRestoreSet(newVertex, pathSourceA, pathSourceB, previousWeight, trailNode.id));
        // Removing both directions forces every route along this trail through the new vertex.
        graph.removeEdge(pathSourceA,pathSourceB);
        graph.removeEdge(pathSourceB, pathSourceA);
        return newVertex;
    }

    public void restoreGraph() {
        // Undoing newest first matters because a later split may name an earlier split vertex as
        // an endpoint, which must still exist when its edges are rebuilt.
        Collections.reverse(restoreSets);
        for(EdgeRestoreSet rSet : restoreSets) {
            // Undo new vertex and edges
            graph.removeEdge(rSet.srcA, rSet.newVertex);
            graph.removeEdge(rSet.srcB, rSet.newVertex);
            graph.removeEdge(rSet.newVertex, rSet.srcA);
            graph.removeEdge(rSet.newVertex, rSet.srcB);
            graph.removeVertex(rSet.newVertex);
            // Restore original path/intersection
            TrailDefaultWeightedEdge restoredEdgeA = graph.addEdge(rSet.srcA, rSet.srcB);
            TrailDefaultWeightedEdge restoredEdgeB = graph.addEdge(rSet.srcB, rSet.srcA);
            if(restoredEdgeA != null) {
                restoredEdgeA.setTrailId(rSet.trailId);
                graph.setEdgeWeight(restoredEdgeA, rSet.weight);
            }
            if(restoredEdgeB != null) {
                restoredEdgeB.setTrailId(rSet.trailId);
                graph.setEdgeWeight(restoredEdgeB, rSet.weight);
            }
        }
        restoreSets.clear();
    }

    /**
     * Returns the vertex id an edge leads to, i.e. the intersection or temporary vertex reached by
     * that step of a path.
     */
    public String getTargetIntersection(TrailDefaultWeightedEdge edge) {
        return graph.getEdgeTarget(edge);
    }

    /**
     * Holds what one augmentGraph call removed: the inserted vertex, the trail's endpoints, the
     * saved weight and the trail id for the rebuilt edges.
     */
    private class EdgeRestoreSet {
        public final String newVertex;
        public final String srcA;
        public final String srcB;
        public final double weight;
        public final int trailId;

        public EdgeRestoreSet(String newVertex, String srcA, String srcB, double weight, int trailId) {
            this.newVertex = newVertex;
            this.srcA = srcA;
            this.srcB = srcB;
            this.weight = weight;
            this.trailId = trailId;
        }
    }
}
