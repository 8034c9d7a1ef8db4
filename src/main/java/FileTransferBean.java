import WebFlow.RemoteFile.RemoteFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Copies files and folders between this machine and the middle tier through the RemoteFile
 * module, a whole file at a time; a copy replaces what the destination file held.
 */
public class FileTransferBean{

	RemoteFile rf;

	public FileTransferBean(RemoteFile rf){
		this.rf = rf;
	}

	/**
	 * The whole file is read into memory and sent in one call, so the remote file ends up holding
	 * exactly these bytes.
	 */
	public void FileSend(String localPath, String remotePath) throws IOException{
		rf.writeFile(remotePath, Files.readAllBytes(new File(localPath).toPath()));
	}

	public void FileReceive(String localPath, String remotePath) throws IOException{
		Files.write(new File(localPath).toPath(), rf.readFile(remotePath));
	}

	/**
	 * Copies the local folder, its files and subfolders, into the remote folder under its own name.
	 */
	public void DirectorySend(String localDir, String remoteDir) throws IOException{
		File dir = new File(localDir);
		// The folder goes under its own name: "/home/u" and local "/tmp/data" give "/home/u/data".
		String target = join(remoteDir, dir.getName());
		rf.mkdir(target);
		// localDir must be an existing, readable folder, because File.list gives null otherwise.
		String[] entries = dir.list();
		for(int i = 0; i < entries.length; i++){
			File entry = new File(dir, entries[i]);
			if(entry.isDirectory())
				DirectorySend(entry.getPath(), target);
			else
				FileSend(entry.getPath(), join(target, entries[i]));
		}
	}

	/**
	 * Copies the remote folder, its files and subfolders, into the local folder under its own name.
	 */
	public void DirectoryReceive(String localDir, String remoteDir) throws IOException{
		File target = new File(localDir, new File(remoteDir).getName());
		// The result is not checked, so an existing folder of that name is used as it is and
		// same-named files in it are replaced.
		target.mkdir();
		String[] entries = rf.list(remoteDir);
		for(int i = 0; i < entries.length; i++){
			String entry = join(remoteDir, entries[i]);
			if(rf.isDirectory(entry))
				DirectoryReceive(target.getPath(), entry);
			else
				FileReceive(new File(target, entries[i]).getPath(), entry);
		}
	}

	// Remote paths are joined with "/" whatever this machine's separator.
	private static String join(String dir, String name){
		// "a/" and "b" give "a/b", and so do "a" and "b".
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}
}
