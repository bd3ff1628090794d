/*
 * Holds per-corner value rows and offers geometry helpers for turning a grid of cells into
 * triangles. buildTriangles walks each 2x2 block of cells and emits up to two triangles that share
 * the diagonal between cells[i][j-1] and cells[i-1][j], skipping one when points coincide. The
 * edge getters pair up rows of cornerValues, and subclasses supply the edge point arrays.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class TriangleMesh {
    public float[][] cornerValues; // 角点值数组
    public List<Triangle> triangles; // 三角形列表
    public int[] indices; // 索引数组
    public PointF[][] gridPoints;

    public TriangleMesh(float[][] cornerValues) {
        // clone() copies only the outer array, so the rows are shared with the caller and later
        // changes to them show here.
        this.cornerValues = cornerValues.clone();
    }

    public List<Triangle> buildTriangles(GridCell[][] cells) {
        List<Triangle> triangles = new ArrayList<>();
        int rows = cells.length;
        // Needs at least one row. With fewer than two rows or columns no block exists and the list
        // comes back empty. A 3x3 grid with no coincident points yields 4 blocks and 8 triangles.
        int cols = cells[0].length;

        for (int i = 1; i < rows; i++) {
            for (int j = 1; j < cols; j++) {
                boolean topLeftTriangleOverlapsWithRight = false;
                boolean topLeftTriangleOverlapsWithBottom = false;
                boolean bottomRightTriangleOverlapsWithLeft = false;
                // 检查是否存在重叠的顶点
                if (isSamePoint(cells[i-1][j-1].point, cells[i-1][j].point)) {
                    topLeftTriangleOverlapsWithRight = true;
                }
                if (isSamePoint(cells[i-1][j-1].point, cells[i][j-1].point)) {
                    topLeftTriangleOverlapsWithBottom = true;
                }
                // Both checks on cells[i][j] set the same flag, so the lower-right triangle is
                // dropped if its corner coincides with either neighbour.
                if (isSamePoint(cells[i][j].point, cells[i-1][j].point)) {
                    bottomRightTriangleOverlapsWithLeft = true;
                }
                if (isSamePoint(cells[i][j].point, cells[i][j-1].point)) {
                    bottomRightTriangleOverlapsWithLeft = true;
                }

                // 生成左上角三角形
                if (!topLeftTriangleOverlapsWithRight&&!topLeftTriangleOverlapsWithBottom) {
                    PointF[] points1 = {
                            cells[i-1][j-1].point,
                            cells[i-1][j].point,
                            cells[i][j-1].point
                    };
                    float[][] values1 = {
                            cells[i-1][j-1].values,
                            cells[i-1][j].values,
                            cells[i][j-1].values
                    };
                    triangles.add(new Triangle(points1, values1));
                }

                // 生成右下角三角形（左上角三角形未生成时总是生成）
                if (topLeftTriangleOverlapsWithRight || topLeftTriangleOverlapsWithBottom || !bottomRightTriangleOverlapsWithLeft) {
                    PointF[] points2 = {
                            cells[i][j-1].point,
                            cells[i-1][j].point,
                            cells[i][j].point
                    };
                    float[][] values2 = {
                            cells[i][j-1].values,
                            cells[i-1][j].values,
                            cells[i][j].values
                    };
                    triangles.add(new Triangle(points2, values2));
                }
            }
        }

        return triangles;
    }

    public final boolean isSamePoint(PointF p1, PointF p2) {
        // 使用容差来比较浮点数坐标
        double tolerance = 0.001;
        // Each axis must differ by strictly less than 0.001: (1.0, 2.0) and (1.0005, 2.0) match,
        // while (1.0, 2.0) and (1.002, 2.0) do not.
        return Math.abs(p1.x - p2.x) < tolerance && Math.abs(p1.y - p2.y) < tolerance;
    }

    public double crossProduct(PointF p, PointF a, PointF b) {
        // Z component of (b - a) x (p - a): its sign gives the side of line a-b that p lies on,
        // zero means collinear, and its size is twice the triangle's area. p=(0,1), a=(0,0),
        // b=(1,0) gives 0*0 - 1*1 = -1.
        return (b.y - a.y) * (p.x - a.x) - (b.x - a.x) * (p.y - a.y);
    }

    public float[][] getLeftEdgeValues() {
        // Assumes cornerValues has at least four rows, each at least as long as row 0. Left pairs
        // rows 1 and 2, bottom pairs rows 2 and 3, and top pairs rows 3 and 0.
        int size = cornerValues[0].length;
        float[][] leftValues = new float[2][size];

        for (int k = 0; k < size; k++) {
            leftValues[0][k] = cornerValues[1][k];
            leftValues[1][k] = cornerValues[2][k];
        }

        return leftValues;
    }

    public float[][] getBottomEdgeValues() {
        int size = cornerValues[0].length;
        float[][] bottomValues = new float[2][size];

        for (int k = 0; k < size; k++) {
            bottomValues[0][k] = cornerValues[2][k];
            bottomValues[1][k] = cornerValues[3][k];
        }

        return bottomValues;
    }

    public float[][] getTopEdgeValues() {
        int size = cornerValues[0].length;
        float[][] topValues = new float[2][size];

        for (int k = 0; k < size; k++) {
            topValues[0][k] = cornerValues[3][k];
            topValues[1][k] = cornerValues[0][k];
        }

        return topValues;
    }

    public abstract PointF[] getRightPoints();

    public abstract PointF[] getBottomPoints();

    public abstract PointF[] getTopPoints();

    public double distance(PointF p1, PointF p2) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        // (0,0) to (3,4) gives sqrt(9 + 16) = 5.
        return Math.sqrt(dx * dx + dy * dy);
    }

    public boolean isInsideBounds(PointF[] corners) {
        // Treats corners[0] to corners[3] as the diagonal and compares the absolute cross products
        // of corners 1 and 2 with its x span, then with its y span. Returns true if both pass
        // either test. For (0,0),(1,0),(0,1),(1,1) both products are 1 and both spans are 1, so
        // the result is true.
        double distance1X = Math.abs(crossProduct(corners[1], corners[0], corners[3])); // 点1相对对角线的叉积绝对值
        double distance2X = Math.abs(crossProduct(corners[2], corners[0], corners[3])); // 点2相对对角线的叉积绝对值
        double diagonalLength = Math.abs(corners[0].x - corners[3].x); // 对角线在x方向的跨度

        boolean insideTolerance1X = distance1X <= diagonalLength;
        boolean insideTolerance2X = distance2X <= diagonalLength;


        // Same products as above; only the bound changes to the y span.
        double distance1Y = Math.abs(crossProduct(corners[1], corners[0], corners[3])); // 点1相对对角线的叉积绝对值
        double distance2Y = Math.abs(crossProduct(corners[2], corners[0], corners[3])); // 点2相对对角线的叉积绝对值
        double diagonalLengthY = Math.abs(corners[0].y - corners[3].y); // 对角线在y方向的跨度

        boolean insideTolerance1Y = distance1Y <= diagonalLengthY;
        boolean insideTolerance2Y = distance2Y <= diagonalLengthY;

        if((insideTolerance1X&&insideTolerance2X)||(insideTolerance1Y&&insideTolerance2Y)){
            return true;
        }
        return false;
    }
}
