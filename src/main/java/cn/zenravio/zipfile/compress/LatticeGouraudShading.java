/*
 * Builds the triangles of a lattice-form triangle mesh shading. collectTriangles decodes vertices
 * from the shading's stream until end of data and groups them into rows of VerticesPerRow.
 * triangulateGrid then splits each cell between neighbouring rows into two triangles. A non-stream
 * dictionary, missing or zero-width coordinate ranges, or fewer than two full rows yield an empty
 * list, and a missing color range throws IOException.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PointF;

import com.tom_roush.harmony.awt.geom.AffineTransform;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Type 5 shading, a lattice-form Gouraud-shaded triangle mesh.
 */
public class LatticeGouraudShading extends TriangleMeshShading {

    public LatticeGouraudShading(PdfDictionary dictionary) {
        super(dictionary);
    }

    @Override
    public int getShadingType() {
        return 5;
    }

    public void setVerticesPerRow(int n) {
        getDictionary().setInt(PdfName.VERTICES_PER_ROW, n);
    }

    /**
     * Return the VerticesPerRow value.
     *
     * @return the value
     */
    public int getVerticesPerRow() {
        // Defaults to -1 when the entry is absent; in that case the row count in collectTriangles
        // comes out zero or negative, so the result is empty.
        return getDictionary().getInt(PdfName.VERTICES_PER_ROW, -1);
    }

    @Override
    public List<Triangle> collectTriangles(AffineTransform matrix, RenderConfig renderConfig) throws IOException {
        PdfDictionary coords = this.getDictionary();
        // Vertex data is read from the stream body, so a plain dictionary gives no triangles.
        if (!(coords instanceof PdfStream)) {
            return Collections.emptyList();
        }
        // 寻找坐标映射范围
        ValueRange rangeX = getDecodeForParameter(0);
        ValueRange rangeY = getDecodeForParameter(1);

        // Zero-width x or y decode ranges are rejected in the same way as missing ones.
        if (rangeX == null || rangeY == null ||
                Float.compare(rangeX.getMax(), rangeX.getMin()) == 0
                || Float.compare(rangeY.getMax(), rangeY.getMin()) == 0) {
            return Collections.emptyList();
        }
        
        int verticesPerRow = getVerticesPerRow();

        int numberOfColorComponents = getNumberOfColorComponents();

        ValueRange[] colRangeArray = new ValueRange[numberOfColorComponents];
        for (int i = 0; i < numberOfColorComponents; i++) {
            // Decode entries 0 and 1 are x and y, so color component i takes entry i + 2.
            colRangeArray[i] = getDecodeForParameter(i+2);
            if (colRangeArray[i] == null)
                throw new IOException("Range missing in shading /Decode entry");
        }

        List<Vertex> patchList = new ArrayList<>();
        // Largest raw value for the bit width, passed to readVertex along with the ranges; for
        // example, 8 bits gives 255.
        long maxSrcCoord = (long) Math.pow(2, getBitsPerCoordinate()) - 1;
        long maxSrcColor = (long) Math.pow(2, getBitsPerComponent()) - 1;
        PdfStream object = (PdfStream) coords;
        BitReader vertices = new CachedBitReader(object.createInputStream());
        try {
            boolean eof = false;
            // The only way out of the loop is an EOFException from the bit reader. Any other
            // IOException propagates after the finally block closes the reader.
            while (!eof) {
                final Vertex vertex;
                try {
                    vertex = readVertex(vertices, maxSrcCoord, maxSrcColor, rangeX, rangeY, colRangeArray, renderConfig, matrix);
                    patchList.add(vertex);
                } catch (EOFException ex) {
                    eof = true;
                }
            }
        } finally {
            vertices.close();
        }

        // are there enough vertices for 1 row of triangle? Just to check bad data.
        int rows = patchList.size() / verticesPerRow;
        if (rows < 2)
        {
            return Collections.emptyList();
        }
        
        // organise vertices into rows
        Vertex[][] vertxx = new Vertex[rows][verticesPerRow];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < verticesPerRow; j++) {
                // Vertices are stored row by row, so row i, column j is list index i *
                // verticesPerRow + j.
                vertxx[i][j] = patchList.get(i * verticesPerRow + j);
            }
        }
        
        return triangulateGrid(rows, verticesPerRow, vertxx);
    }

    public final List<Triangle> triangulateGrid(int rows, int vertPerRow, Vertex[][] vertxx)
    {
        PointF[] points = new PointF[3];
        float[][] colors = new float[3][];
        List<Triangle> triangles = new ArrayList<>();

        // A grid of r rows and c columns gives 2 * (r - 1) * (c - 1) triangles; for example, 2
        // rows of 3 vertices give 4.
        for (int i = 0; i < rows - 1; i++)
        {
            for (int j = 0; j < vertPerRow - 1; j++)
            {
                // each grid cell is split into 2 triangles
                // triangle v1-v2-v3
                points[0] = vertxx[i][j].point;
                points[1] = vertxx[i][j + 1].point;
                points[2] = vertxx[i + 1][j].point;
                colors[0] = vertxx[i][j].color;
                colors[1] = vertxx[i][j + 1].color;
                colors[2] = vertxx[i + 1][j].color;
                triangles.add(new Triangle(points, colors));
                // triangle v2-v3-v4
                points[0] = vertxx[i][j + 1].point;
                points[1] = vertxx[i + 1][j].point;
                points[2] = vertxx[i + 1][j + 1].point;
                colors[0] = vertxx[i][j + 1].color;
                colors[1] = vertxx[i + 1][j].color;
                colors[2] = vertxx[i + 1][j + 1].color;
                triangles.add(new Triangle(points, colors));
            }
        }
        return triangles;
    }
}
