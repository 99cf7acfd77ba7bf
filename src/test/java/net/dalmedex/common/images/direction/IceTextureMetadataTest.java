/*
 * Checks that IceTextureMetadata reads a grain direction and a confidence factor from a JPEG's
 * user comment, and from a semicolon-separated string. It returns null for a JPEG without the
 * comment and for a tagged file whose name does not end in a JPEG extension. A malformed string is
 * rejected with IllegalArgumentException.
 */
package net.dalmedex.common.images.direction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IceTextureMetadataTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File tagged() throws Exception
    {
        // Test resource beside this class, tagged north-south with confidence 0.85.
        return new File(getClass().getResource("ice-ns.jpg").toURI());
    }

    @Test
    public void readsUserCommentOfJpeg() throws Exception
    {
        IceTextureMetadata metadata = IceTextureMetadata.loadIceTextureMetadata(tagged());
        assertEquals(GrainDirection.NORTH_SOUTH, metadata.getDirection());
        // A delta of 0 requires the parsed float to match exactly.
        assertEquals(0.85f, metadata.getConfidenceFactor(), 0f);
    }

    @Test
    public void nullWithoutCommentOrForOtherFiles() throws Exception
    {
        File plain = folder.newFile("plain.jpeg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", plain);
        // A freshly written JPEG has no user comment, so the result is null.
        assertNull(IceTextureMetadata.loadIceTextureMetadata(plain));

        File renamed = new File(folder.getRoot(), "ice.png");
        Files.copy(tagged().toPath(), renamed.toPath());
        // The same tagged bytes under a .png name also give null, so the file name decides whether
        // the file is read.
        assertNull(IceTextureMetadata.loadIceTextureMetadata(renamed));
    }

    @Test
    public void stringForm()
    {
        // A confidence field that is not a number, here high, leaves the confidence at
        // CONFIDENCE_FACTOR_DEFAULT.
        IceTextureMetadata metadata = new IceTextureMetadata("ICE-DIR;EW;high");
        assertEquals(GrainDirection.EAST_WEST, metadata.getDirection());
        assertEquals(IceTextureMetadata.CONFIDENCE_FACTOR_DEFAULT, metadata.getConfidenceFactor(), 0f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void stringFormNeedsThreeFields()
    {
        // Only two fields, so the constructor throws.
        new IceTextureMetadata("ICE-DIR;NS");
    }
}
